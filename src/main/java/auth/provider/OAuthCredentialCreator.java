/*
 * Rebuilds an OAuthCredential from a safe-parcel by dispatching on each field header's id until
 * the header-given end, then checking that the parcel stopped exactly there.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OAuthCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object; the loop reads headers until it reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String accessToken = null;
        String idToken = null;
        String rawNonce = null;
        boolean signInAnonymously = false;
        // Ids 1, 2, 4, 5 and 6 are read. Id 3 and any other id are skipped, so a parcel that
        // carries them still decodes.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    providerId = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    idToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    accessToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    signInAnonymously = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    rawNonce = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Mind the argument order: the id token from field 2 comes before the access token from
        // field 4. Absent strings stay null and an absent flag stays false.
        return new OAuthCredential(providerId, idToken, accessToken, signInAnonymously, rawNonce);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OAuthCredential[size];
    }
}
