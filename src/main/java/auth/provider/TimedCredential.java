/*
 * Carries a provider id, token, expiry time and secret through a Parcel as one SafeParcel object.
 * It is read back by field id through CREATOR, a TimedCredentialCreator. The fields are public and
 * are read when writeToParcel runs.
 */
package auth.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TimedCredential extends AbstractSafeParcelable {

    public String providerId;

    public String token;

    public long expirationTime;

    public String secret;

    /** Values are kept as given; TimedCredentialCreator passes null or 0 for an absent id. */
    public TimedCredential(String providerId, String token, long expirationTime, String secret) {
        this.providerId = providerId;
        this.token = token;
        this.expirationTime = expirationTime;
        this.secret = secret;
    }

    @NonNull
    public static final Parcelable.Creator<TimedCredential> CREATOR = new TimedCredentialCreator();

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Ids must match what TimedCredentialCreator reads.
        SafeParcelWriter.writeString(dest, 1, providerId, false);
        // Null strings write no entry because of the false argument, so the creator keeps its null
        // default for them.
        SafeParcelWriter.writeString(dest, 2, token, false);
        // The expiry long is written on every call, whatever its value.
        SafeParcelWriter.writeLong(dest, 3, expirationTime);
        SafeParcelWriter.writeString(dest, 4, secret, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
