/*
 * AuthException subtype with no added state; ExceptionWithDetail extends it to add a detail
 * string.
 */
package auth.provider;

import androidx.annotation.NonNull;

public class TooManyRequestsException extends AuthException {

    public TooManyRequestsException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
