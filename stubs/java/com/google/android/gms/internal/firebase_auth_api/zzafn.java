// Stand-in for firebase-auth's internal zzafn: the token response a FirebaseUser holds
// (getTokenResponse/setTokenResponse). The app reads none of its contents, so it carries none:
// it travels as an empty safe parcel.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzafn extends AbstractSafeParcelable {

    public zzafn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Parcelable.Creator<zzafn> CREATOR = new Parcelable.Creator<zzafn>() {
        @Override
        public zzafn createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzafn();
        }

        @Override
        public zzafn[] newArray(int size) {
            return new zzafn[size];
        }
    };
}
