/*
 * Reads a GithubAuthCredential back from a safe-parcel, taking the token from field 1 and checking
 * that the parcel ends where the header said.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GithubCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        // Reads until the end bound from validateObjectHeader; any id other than 1 goes to skipUnknownField.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(readHeader) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                token = SafeParcelReader.createString(parcel, readHeader);
            }
        }
        // ensureAtEnd throws if reading stopped anywhere other than the header's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // If field 1 was absent the token is null and the constructor's checkNotEmpty throws; if
        // it appeared twice, the last value wins.
        return new GithubAuthCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
