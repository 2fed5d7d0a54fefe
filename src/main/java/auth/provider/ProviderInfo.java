package auth.provider;

import androidx.annotation.NonNull;

/**
 * Implementations must never return null from getProviderId, per its annotation.
 */
public interface ProviderInfo {

    /** Returns the provider id. */
    @NonNull
    String getProviderId();

}
