package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import ka.b_2;

public final class PlayGamesCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String token = null;
        // Only id 1 is kept; every other header is passed to b_2.K.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            if (b_2.v(readHeader) != 1) {
                b_2.K(parcel, readHeader);
            } else {
                token = b_2.p(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        // A missing id 1 leaves token null, which the constructor rejects.
        return new PlayGamesAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayGamesAuthCredential[size];
    }
}
