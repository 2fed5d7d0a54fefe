package auth.provider;

import androidx.annotation.NonNull;

/**
 * Implementations, including FirebaseUser, must return a non-null unique id.
 */
public interface ProviderUser {

    /** Returns the user's ID. */
    @NonNull
    String getUniqueId();

}
