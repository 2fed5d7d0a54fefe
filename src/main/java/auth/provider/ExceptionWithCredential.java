/*
 * Auth exception that can carry the credential, tenant id and session id tied to the failure. Each
 * setter stores its value and returns this, so calls chain; fields left unset stay null.
 */
package auth.provider;

import androidx.annotation.NonNull;

public final class ExceptionWithCredential extends AuthException {

    public AuthCredential credential;

    public String tenantId;

    public String sessionId;

    public ExceptionWithCredential( @NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }

    @NonNull
    public final ExceptionWithCredential setCredential(@NonNull AuthCredential authCredential) {
        credential = authCredential;

        // Returning this lets setTenantId and setSessionId follow in one expression.
        return this;
    }

    @NonNull
    public final ExceptionWithCredential setTenantId(@NonNull String tenantId) {
        this.tenantId = tenantId;

        return this;
    }

    @NonNull
    public final ExceptionWithCredential setSessionId(@NonNull String sessionId) {
        this.sessionId = sessionId;

        return this;
    }
}
