/*
 * Carries an OAuth sign-in's provider id, tokens, anonymous flag and raw nonce through a Parcel as
 * one SafeParcel object. CREATOR, an OAuthCredentialCreator, reads it back by field id. All fields
 * are public and are read when writeToParcel runs.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class OAuthCredential extends AbstractSafeParcelable {

    public String providerId;

    public String idToken;

    public String accessToken;

    public boolean signInAnonymously;

    public String rawNonce;

    /** Values are kept as given; OAuthCredentialCreator passes null or false for an absent id. */
    public OAuthCredential(
            String providerId,
            String idToken,
            String accessToken,
            boolean signInAnonymously,
            String rawNonce) {
        this.providerId = providerId;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.signInAnonymously = signInAnonymously;
        this.rawNonce = rawNonce;
    }

    @NonNull
    public static final Parcelable.Creator<OAuthCredential> CREATOR = new OAuthCredentialCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Ids must match what OAuthCredentialCreator reads; id 3 is not used.
        SafeParcelWriter.writeString(dest, 1, providerId, false);
        // Null strings are skipped because the last argument is false, so the creator leaves them
        // null.
        SafeParcelWriter.writeString(dest, 2, idToken, false);
        SafeParcelWriter.writeString(dest, 4, accessToken, false);
        // The primitive flag has no null case and is written every time, unlike the strings around
        // it.
        SafeParcelWriter.writeBoolean(dest, 5, signInAnonymously);
        SafeParcelWriter.writeString(dest, 6, rawNonce, false);
        // Closes the header opened above; the reader's validateObjectHeader takes the object's end
        // from it.
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
