/*
 * Rebuilds a TwitterAuthCredential from a SafeParcel object. It walks the fields up to the
 * object's end, keeps the two strings by id and passes them to the constructor.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TwitterCredentialCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's data ends, which
        // bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String accessToken = null;
        String secret = null;
        // Ids 1 and 2 are what TwitterAuthCredential writes; any other id is skipped.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    // A repeated id overwrites the earlier value, so the last one read wins.
                    accessToken = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    secret = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        // Throws when the read position is not exactly the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A missing id leaves its value null, which the constructor rejects.
        return new TwitterAuthCredential(accessToken, secret);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TwitterAuthCredential[size];
    }
}
