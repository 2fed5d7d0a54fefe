package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzagr;

import ka.b_2;

public final class ProviderCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = b_2.L(parcel);
        String providerId = null;
        String token = null;
        zzagr details = null;
        long expirationTime = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = b_2.C(parcel);
            // Each header's id selects the field, so order within the parcel does not matter.
            switch (b_2.v(readHeader)) {
                case 1:
                    providerId = b_2.p(parcel, readHeader);
                    break;
                case 2:
                    token = b_2.p(parcel, readHeader);
                    break;
                case 3:
                    // Long field; defaults to 0 if the parcel lacks id 3.
                    expirationTime = b_2.G(parcel, readHeader);
                    break;
                case 4:
                    // Nested value read through zzagr.CREATOR; stays null when id 4 is absent.
                    details = b_2.o(parcel, readHeader, zzagr.CREATOR);
                    break;
                default:
                    b_2.K(parcel, readHeader);
            }
        }
        b_2.u(parcel, validateObjectHeader);
        return new ProviderCredential(providerId, token, expirationTime, details);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProviderCredential[size];
    }
}
