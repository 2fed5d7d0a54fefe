/*
 * Rebuilds a ProviderCredential from a safe-parcel. It maps field 1 to the provider id, 2 to a
 * token, 3 to an expiration time and 4 to a nested zzagr parcelable, and skips any other id.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzagr;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String token = null;
        zzagr details = null;
        // Stays 0 when field 3 is absent, and that 0 is passed to the constructor.
        long expirationTime = 0;
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    providerId = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    token = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    expirationTime = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 4:
                    // Decodes the nested object from this field's bytes using zzagr.CREATOR.
                    details = SafeParcelReader.createParcelable(parcel, readHeader, zzagr.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        // ensureAtEnd throws unless the loop stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order is provider id, token, expiration time, then the nested object, which
        // is null if field 4 was absent.
        return new ProviderCredential(providerId, token, expirationTime, details);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProviderCredential[size];
    }
}
