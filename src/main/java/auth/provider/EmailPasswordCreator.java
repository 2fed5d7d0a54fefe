package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import ka.b_2;

public final class EmailPasswordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String email = null;
        String password = null;
        // Dispatches on b_2.v of each header, so fields may arrive in any order; unknown ids go to
        // b_2.K.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            switch (b_2.v(readHeader)) {
                case 1:
                    email = b_2.p(parcel, readHeader);
                    break;
                case 2:
                    password = b_2.p(parcel, readHeader);
                    break;
                default:
                    b_2.K(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        // An absent id leaves its value null, and it is passed to EmailCredential as is.
        return new EmailCredential(email, password);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailCredential[size];
    }
}
