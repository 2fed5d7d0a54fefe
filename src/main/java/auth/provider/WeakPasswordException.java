/*
 * AuthException subtype with no state of its own, catchable apart from other errors.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class WeakPasswordException extends AuthException {

    public WeakPasswordException( @NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }

}
