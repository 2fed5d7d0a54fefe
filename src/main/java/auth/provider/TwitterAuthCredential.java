/*
 * Pairs a Twitter access token with its secret as an AuthCredential that reports twitter.com as
 * host and provider domain. It can build a zzagt request for a tenant and copy itself. It writes
 * both strings as safe-parcel fields 1 and 2, and its CREATOR is a TwitterCredentialCreator.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagt;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TwitterAuthCredential extends AuthCredential {

    public String accessToken;

    public String secret;

    public TwitterAuthCredential(@NonNull String token, @NonNull String secret) {
        // Both checks throw on null or empty input, so a half-filled credential cannot be built;
        // the token is checked first.
        this.accessToken = Preconditions.checkNotEmpty(token);
        this.secret = Preconditions.checkNotEmpty(secret);
    }

    @Override
    @NonNull
    public String getHost() {
        return "twitter.com";
    }

    @Override
    @NonNull
    public String getProviderDomain() {
        return "twitter.com";
    }

    /** Builds a zzagt request from the given credential. */
    public static zzagt buildRequest(
            @NonNull TwitterAuthCredential credential, String tenantId) {
        Preconditions.checkNotNull(credential);
        // The access token takes the second slot and the secret the fifth, with the host third and
        // tenantId seventh.
        return new zzagt(
                null,
                credential.accessToken,
                credential.getHost(),
                null,
                credential.secret,
                null,
                tenantId,
                null,
                null);
    }

    @Override
    @NonNull
    public final AuthCredential copyCredential() {
        // Both values already passed the constructor checks, so the copy cannot fail them.
        return new TwitterAuthCredential(accessToken, secret);
    }

    @NonNull
    public static final Parcelable.Creator<TwitterAuthCredential> CREATOR =
            new TwitterCredentialCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Token is field 1 and secret field 2; changing these ids changes the parcel layout that
        // readers depend on.
        SafeParcelWriter.writeString(dest, 1, accessToken, false);
        SafeParcelWriter.writeString(dest, 2, secret, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
