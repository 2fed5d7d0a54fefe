/*
 * Rebuilds an EmailCredential from a safe-parcel. It reads the object header to find where the
 * object ends, then loops over field headers taking id 1 as the email and id 2 as the password,
 * and finally checks that the parcel stopped exactly at that end.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailPasswordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position just past this object; the loop below must not read beyond it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String password = null;
        // Dispatches on getFieldId of each header, so fields may arrive in any order; unknown ids go to
        // skipUnknownField.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    email = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    password = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A field missing from the parcel stays null and is passed to the constructor as null.
        return new EmailCredential(email, password);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailCredential[size];
    }
}
