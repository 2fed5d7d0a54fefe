/*
 * Exception base for this package's auth errors: the message goes to FirebaseException, and a
 * separate error code is kept and returned by getCode.
 */
package auth.provider;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

/** Generic provider exception. */
public class AuthException extends FirebaseException {

    @NonNull
    public final String code;

    public AuthException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorMessage);
        // checkNotEmpty throws on a null or empty code, so every instance holds a usable code.
        code = Preconditions.checkNotEmpty(errorCode);
    }

    /**
     * Returns a code defined by the error.
     */
    @NonNull
    public String getCode() {
        return code;
    }
}
