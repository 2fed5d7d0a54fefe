/*
 * AuthException subtype with no added state, letting callers catch this case separately.
 */
package auth.provider;

import androidx.annotation.NonNull;

public class ExpiredCodeException extends AuthException {

    public ExpiredCodeException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
