/*
 * AuthException subtype adding no fields, so this case can be caught on its own.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class InvalidPhoneException extends AuthException {

    public InvalidPhoneException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
