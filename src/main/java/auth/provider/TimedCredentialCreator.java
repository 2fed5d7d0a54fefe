package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import ka.b_2;

public final class TimedCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String providerId = null;
        String token = null;
        String secret = null;
        long expirationTime = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            switch (b_2.v(readHeader)) {
                case 1:
                    providerId = b_2.p(parcel, readHeader);
                    break;
                case 2:
                    token = b_2.p(parcel, readHeader);
                    break;
                case 3:
                    // Id 3 is a long; without it expirationTime stays 0.
                    expirationTime = b_2.G(parcel, readHeader);
                    break;
                case 4:
                    secret = b_2.p(parcel, readHeader);
                    break;
                default:
                    b_2.K(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        // secret is id 4 but the last constructor argument, after expirationTime; keep this order
        // when adding fields.
        return new TimedCredential(providerId, token, expirationTime, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimedCredential[size];
    }
}
