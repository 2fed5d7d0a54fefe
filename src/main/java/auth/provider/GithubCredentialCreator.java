package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import ka.b_2;

public final class GithubCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String token = null;
        // Reads until the end bound from b_2.L; any id other than 1 goes to b_2.K.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            if (b_2.v(readHeader) != 1) {
                b_2.K(parcel, readHeader);
            } else {
                token = b_2.p(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        // Without id 1, token stays null and the constructor's check throws.
        return new GithubAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
