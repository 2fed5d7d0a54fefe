/*
 * Decodes a PlayGamesAuthCredential from a safe-parcel: field 1 becomes the token, other fields
 * are skipped, and the read must end exactly at the header's bound.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PlayGamesCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        // Only id 1 is kept; every other header is passed to skipUnknownField.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(readHeader) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                token = SafeParcelReader.createString(parcel, readHeader);
            }
        }
        // Throws if the parcel position is not at end after the loop.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A missing field 1 leaves the token null, which the constructor rejects by throwing.
        return new PlayGamesAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayGamesAuthCredential[size];
    }
}
