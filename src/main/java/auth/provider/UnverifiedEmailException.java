/*
 * AuthException subtype without extra members, so callers can catch this case by its type.
 */
package auth.provider;

import androidx.annotation.NonNull;

public class UnverifiedEmailException extends AuthException {

    public UnverifiedEmailException(
            @NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
