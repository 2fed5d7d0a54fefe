package auth.provider;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Base of the sign-in credentials. Each subclass names its host and provider domain, copies
 * itself, and writes itself to a Parcel that its CREATOR reads back.
 */
public abstract class AuthCredential extends AbstractSafeParcelable {

    @NonNull
    public abstract String getHost();

    @NonNull
    public abstract String getProviderDomain();

    /** Returns a new credential holding the same values. */
    @NonNull
    public abstract AuthCredential copyCredential();
}
