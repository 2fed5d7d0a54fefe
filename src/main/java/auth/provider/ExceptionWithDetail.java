/*
 * Too-many-requests error that also keeps an extra detail string, which may be null, beside the
 * code and message.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class ExceptionWithDetail extends TooManyRequestsException {

    public final String detail;

    public ExceptionWithDetail(@NonNull String errorCode, @NonNull String errorMessage, String detail) {
        super(errorCode, errorMessage);
        this.detail = detail;
    }
}
