/*
 * AuthException subtype with no added state, letting this case be caught apart.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class UserDisabledException extends AuthException {

    public UserDisabledException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
