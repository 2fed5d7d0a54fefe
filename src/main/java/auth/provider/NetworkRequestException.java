/*
 * AuthException subtype with nothing added, giving this case its own catchable type.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class NetworkRequestException extends AuthException {

    public NetworkRequestException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }
}
