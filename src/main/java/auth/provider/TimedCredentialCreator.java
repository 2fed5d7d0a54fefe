/*
 * Rebuilds a TimedCredential from a safe-parcel. It reads the provider id from field 1, a token
 * from 2, an expiration time from 3 and a secret from 4, and skips other ids.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimedCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String token = null;
        String secret = null;
        // Defaults to 0 when field 3 is missing.
        long expirationTime = 0;
        // Fields may come in any order; a repeated id overwrites the earlier value.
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
                    secret = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        // Throws if reading ended anywhere but end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The secret from field 4 is the last argument, after the expiration time.
        return new TimedCredential(providerId, token, expirationTime, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimedCredential[size];
    }
}
