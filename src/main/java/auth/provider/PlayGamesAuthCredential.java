/*
 * Wraps a single non-empty Play Games token as an AuthCredential that reports playgames.google.com
 * as host and provider domain. It builds a zzagt request for a tenant, copies itself, and parcels
 * the token as field 1 for PlayGamesCredentialCreator to read back.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagt;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PlayGamesAuthCredential extends AuthCredential {
    public final String token;

    public PlayGamesAuthCredential(@NonNull String token) {
        // checkNotEmpty throws on null or empty input, so an instance never holds an empty token.
        this.token = Preconditions.checkNotEmpty(token);
    }

    @Override
    @NonNull
    public String getHost() {
        return "playgames.google.com";
    }

    @Override
    @NonNull
    public String getProviderDomain() {
        return "playgames.google.com";
    }

    public static zzagt buildRequest(
            @NonNull PlayGamesAuthCredential credential, String tenantId) {
        Preconditions.checkNotNull(credential);
        // Unlike the GitHub credential, the token fills the sixth slot, not the second; only host,
        // token and tenantId are set.
        return new zzagt(
                null,
                null,
                credential.getHost(),
                null,
                null,
                credential.token,
                tenantId,
                null,
                null);
    }

    @Override
    @NonNull
    public final AuthCredential copyCredential() {
        return new PlayGamesAuthCredential(token);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Field 1 is the id PlayGamesCredentialCreator reads the token from.
        SafeParcelWriter.writeString(dest, 1, token, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @NonNull
    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR =
            new PlayGamesCredentialCreator();
}
