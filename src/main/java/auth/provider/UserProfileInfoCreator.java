/*
 * Rebuilds a UserProfileInfo from a SafeParcel object. It reads fields by id until the object's
 * end, then builds the profile from the name, the photo URL string and two flags.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserProfileInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the position where this object ends, and fields are read only up
        // to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String displayName = null;
        String photoUrlString = null;
        boolean emailVerified = false;
        // Absent ids keep these defaults: null for the strings and false for both flags.
        boolean newUser = false;
        // Ids 2 to 5 are what UserProfileInfo writes; any other id is skipped.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    displayName = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    photoUrlString = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    emailVerified = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    newUser = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        // Throws when reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor derives photoUri again from photoUrlString.
        return new UserProfileInfo(displayName, photoUrlString, emailVerified, newUser);
    }

    @Override
    public final Object[] newArray(int size) {
        // Only allocates the typed array; its slots start null.
        return new UserProfileInfo[size];
    }
}
