/*
 * Auth exception that keeps the ServerResponse it came with, in a public field that callers can
 * read or replace.
 */
package auth.provider;

import androidx.annotation.NonNull;

public class ExceptionWithResponse extends AuthException {
    public ServerResponse response;

    public ExceptionWithResponse( @NonNull String errorCode, @NonNull String errorMessage, @NonNull ServerResponse response) {
        super(errorCode, errorMessage);
        this.response = response;
    }
}
