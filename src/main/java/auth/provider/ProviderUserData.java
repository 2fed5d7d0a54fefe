/*
 * AbstractUserInfo subtype holding an email, a user id and a ProviderInfo in public fields, each
 * returned unchanged by its getter; values are assigned straight to the fields.
 */
package auth.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProviderUserData extends AbstractUserInfo {

    @Nullable
    public String email;

    @NonNull
    public String userId;

    @NonNull
    public ProviderInfo providerInfo;

    @Nullable
    public final ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    @Nullable
    public final String getEmail() {
        return email;
    }

    @NonNull
    public final String getUserId() {
        return userId;
    }
}
