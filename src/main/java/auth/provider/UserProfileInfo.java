/*
 * Parcelable profile data: a display name, a photo URL string, email-verified and new-user flags,
 * plus a Uri parsed once from the URL string in the constructor. Getters return the stored values.
 * writeToParcel writes the four source values as fields 2 to 5 and leaves the Uri out, since it
 * follows from field 3.
 */
package auth.provider;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class UserProfileInfo extends AbstractSafeParcelable {

    public String displayName;

    public String photoUrlString;

    /**
     * Derived from photoUrlString in the constructor and not updated if that public field is
     * changed later.
     */
    public Uri photoUri;

    public boolean emailVerified;

    public boolean newUser;

    public UserProfileInfo(
            @Nullable String displayName,
            @Nullable String photoUrlString,
            boolean emailVerified,
            boolean newUser) {
        this.displayName = displayName;
        this.photoUrlString = photoUrlString;
        this.emailVerified = emailVerified;
        this.newUser = newUser;
        // A null or empty URL string gives a null Uri; any other string goes through Uri.parse.
        photoUri = TextUtils.isEmpty(photoUrlString) ? null : Uri.parse(photoUrlString);
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUri() {
        return photoUri;
    }

    public final boolean isEmailVerified() {
        return emailVerified;
    }

    @Nullable
    public final String getPhotoUrlString() {
        return photoUrlString;
    }

    public final boolean isNewUser() {
        return newUser;
    }

    @NonNull
    public static final Parcelable.Creator<UserProfileInfo> CREATOR = new UserProfileInfoCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // No field 1 is written; the numbering starts at 2.
        SafeParcelWriter.writeString(dest, 2, getDisplayName(), false);
        SafeParcelWriter.writeString(dest, 3, photoUrlString, false);
        SafeParcelWriter.writeBoolean(dest, 4, emailVerified);
        SafeParcelWriter.writeBoolean(dest, 5, newUser);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
