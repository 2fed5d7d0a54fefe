/*
 * Checks that each listed AuthException type keeps its code and throws IllegalArgumentException
 * for an empty code. Also checks that TokenClaims reads the sign-in provider from a map nested
 * under the firebase claim.
 */
package auth.provider

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthExceptionTest {

    @Test
    fun everyAuthExceptionRefusesAnEmptyCode() {
        // Each maker builds one exception type from a code, so a single loop checks all twelve
        // constructors in the same way.
        val makers = listOf<(String) -> AuthException>(
            { AuthException(it, "m") },
            { ExceptionWithCredential(it, "m") },
            { ExceptionWithDetail(it, "m", null) },
            { ExceptionWithResponse(it, "m", ServerResponse()) },
            { ExpiredCodeException(it, "m") },
            { InvalidPhoneException(it, "m") },
            { MissingEmailException(it, "m") },
            { NetworkRequestException(it, "m") },
            { TooManyRequestsException(it, "m") },
            { UnverifiedEmailException(it, "m") },
            { UserDisabledException(it, "m") },
            { WeakPasswordException(it, "m") },
        )
        for (make in makers) {
            assertEquals("ERROR_X", make("ERROR_X").code)
            assertThrows(IllegalArgumentException::class.java) { make("") }
        }
    }

    @Test
    fun signInProviderIsReadFromTheFirebaseClaim() {
        val claims = mapOf<String, Any>("firebase" to mapOf("sign_in_provider" to "password"))
        assertEquals("password", TokenClaims("uid", claims).signInProvider)
        // Without the firebase entry, signInProvider is null rather than an exception.
        assertNull(TokenClaims("uid", mapOf("sub" to "uid")).signInProvider)
    }
}
