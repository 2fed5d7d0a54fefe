package auth.provider;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Represents the claims of an ID token.
 */
public class TokenClaims {

  public String userId;
  public Map<String, Object> claims;

  public TokenClaims(
      String userId, @NonNull Map<String, Object> claims) {
    this.userId = userId;
    // Stored by reference, so getClaims returns the caller's own map.
    this.claims = claims;
  }

  /**
   * Returns the claims.
   */
  @NonNull
  public Map<String, Object> getClaims() {
    return claims;
  }

  /**
   * Returns the sign-in provider from the "firebase" claim, or null if it is absent.
   */
  public String getSignInProvider() {
    // A non-map "firebase" claim or a non-string sign_in_provider throws ClassCastException. For
    // example, {firebase={sign_in_provider=password}} gives "password".
    Map<String, Object> firebaseMap = (Map<String, Object>) claims.get("firebase");
    if (firebaseMap != null) {
      return (String) firebaseMap.get("sign_in_provider");
    }
    return null;
  }
}
