/*
 * Carries an email and password through a Parcel. writeToParcel puts both in one SafeParcel
 * object, and CREATOR, an EmailPasswordCreator, reads them back into a new instance. The public
 * fields are read at the moment writeToParcel runs.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EmailCredential extends AbstractSafeParcelable {

    public String email;

    public String password;

    /** Values are kept as given; EmailPasswordCreator passes null for an absent id. */
    public EmailCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @NonNull
    public static final Parcelable.Creator<EmailCredential> CREATOR = new EmailPasswordCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // With false as the last argument, a null string writes no entry, so the reader finds that
        // id absent.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Ids 1 and 2 must match what EmailPasswordCreator reads.
        SafeParcelWriter.writeString(dest, 1, email, false);
        SafeParcelWriter.writeString(dest, 2, password, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
