/*
 * Holds a single GitHub token as an AuthCredential that reports github.com as both host and
 * provider domain. It can build a zzagt request for a tenant and copy itself. It writes the token
 * as safe-parcel field 1, which GithubCredentialCreator, reached through CREATOR, reads back.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagt;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class GithubAuthCredential extends AuthCredential {

    public String token;

    public GithubAuthCredential(String token) {
        // Rejects a null or empty token, so a parcel read without field 1 fails here rather than
        // later.
        this.token = Preconditions.checkNotEmpty(token);
    }

    @Override
    @NonNull
    public String getHost() {
        return "github.com";
    }

    @Override
    @NonNull
    public String getProviderDomain() {
        return "github.com";
    }

    /** Builds a zzagt request from the given credential. */
    public static zzagt buildRequest(
            @NonNull GithubAuthCredential credential, String tenantId) {
        Preconditions.checkNotNull(credential);
        // The token goes in the second slot and the host in the third. The other slots stay null,
        // apart from tenantId, which may itself be null.
        return new zzagt(
                null,
                credential.token,
                credential.getHost(),
                null,
                null,
                null,
                tenantId,
                null,
                null);
    }

    @Override
    @NonNull
    public final AuthCredential copyCredential() {
        return new GithubAuthCredential(token);
    }

    @NonNull
    public static final Parcelable.Creator<GithubAuthCredential> CREATOR =
            new GithubCredentialCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Field id 1 must match the id GithubCredentialCreator reads for the token.
        SafeParcelWriter.writeString(dest, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
