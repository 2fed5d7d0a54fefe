package auth.provider;

/**
 * Base of the user data classes such as ProviderUserData; declares nothing of its own.
 */
public abstract class AbstractUserInfo {

}
