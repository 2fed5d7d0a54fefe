// Stand-in for firebase-auth's internal zzagr: the nested details a provider credential reads
// back through zzagr.CREATOR. The app reads none of its contents, so it carries none:
// it travels as an empty safe parcel.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzagr extends AbstractSafeParcelable {

    public zzagr() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Parcelable.Creator<zzagr> CREATOR = new Parcelable.Creator<zzagr>() {
        @Override
        public zzagr createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzagr();
        }

        @Override
        public zzagr[] newArray(int size) {
            return new zzagr[size];
        }
    };
}
