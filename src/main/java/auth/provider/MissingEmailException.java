/*
 * AuthException subtype with no extra state, used so callers can catch this case by type.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class MissingEmailException extends AuthException {

    public MissingEmailException(
            @NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
