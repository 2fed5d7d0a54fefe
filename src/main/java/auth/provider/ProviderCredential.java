/*
 * Carries a provider id, token, expiry time and a zzagr value through a Parcel as one SafeParcel
 * object. CREATOR, a ProviderCredentialCreator, reads it back by field id. The fields are public
 * and are read when writeToParcel runs.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzagr;

public class ProviderCredential extends AbstractSafeParcelable {

    public String providerId;

    public String token;

    public long expirationTime;

    public zzagr details;

    /** Values are kept as given; ProviderCredentialCreator passes null or 0 for an absent id. */
    public ProviderCredential(
            String providerId, String token, long expirationTime, zzagr details) {
        this.providerId = providerId;
        this.token = token;
        this.expirationTime = expirationTime;
        this.details = details;
    }

    @NonNull
    public static final Parcelable.Creator<ProviderCredential> CREATOR =
            new ProviderCredentialCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Ids must match what ProviderCredentialCreator reads.
        SafeParcelWriter.writeString(dest, 1, providerId, false);
        SafeParcelWriter.writeString(dest, 2, token, false);
        // The long has no null case and is written every time, while the null strings above are
        // left out because of the false argument.
        SafeParcelWriter.writeLong(dest, 3, expirationTime);
        // flags is passed on to the nested value's own write, and a null details writes no entry.
        SafeParcelWriter.writeParcelable(dest, 4, details, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
