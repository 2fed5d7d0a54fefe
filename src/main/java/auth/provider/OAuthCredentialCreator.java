package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import ka.b_2;

public final class OAuthCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String providerId = null;
        String accessToken = null;
        String idToken = null;
        String rawNonce = null;
        boolean signInAnonymously = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            // Id 3 has no case and falls to default; fields may arrive in any order.
            switch (b_2.v(readHeader)) {
                case 1:
                    providerId = b_2.p(parcel, readHeader);
                    break;
                case 2:
                    idToken = b_2.p(parcel, readHeader);
                    break;
                case 4:
                    accessToken = b_2.p(parcel, readHeader);
                    break;
                case 5:
                    // Stays false if id 5 is absent; absent string ids stay null.
                    signInAnonymously = b_2.w(parcel, readHeader);
                    break;
                case 6:
                    rawNonce = b_2.p(parcel, readHeader);
                    break;
                default:
                    b_2.K(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        // The constructor takes idToken before accessToken, matching ids 2 and 4 rather than the
        // order of the local declarations.
        return new OAuthCredential(providerId, idToken, accessToken, signInAnonymously, rawNonce);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OAuthCredential[size];
    }
}
