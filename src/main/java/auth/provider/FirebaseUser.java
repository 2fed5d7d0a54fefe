/*
 * Abstract contract for a signed-in user that can be parcelled through AbstractSafeParcelable and
 * also answers getUniqueId as a ProviderUser. Subclasses supply the owning FirebaseApp, identity
 * fields, the per-provider ProviderUser list and the enrolled factors, and hold a zzafn token
 * response that callers both read and replace.
 */
package auth.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzafn;
import com.google.firebase.FirebaseApp;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class FirebaseUser extends AbstractSafeParcelable implements ProviderUser {

    @NonNull
    public abstract FirebaseApp getFirebaseApp();

    @Nullable
    public abstract AccountInfo getAccountInfo();

    @Nullable
    public abstract String getTenantId();

    @Nullable
    public abstract List<String> getProviderIds();

    @NonNull
    public abstract List<? extends ProviderUser> getProviderDataList();

    @NonNull
    public abstract EnrolledFactors getUserMetadata();

    @NonNull
    public abstract String getUid();

    @NonNull
    public abstract String getPhoneNumber();

    @NonNull
    public abstract String getEmail();

    public abstract boolean isAnonymous();

    /**
     * Declared non-null, so a subclass must hold a token response before it is first asked for
     * one.
     */
    @NonNull
    public abstract zzafn getTokenResponse();

    public abstract void setTokenResponse(@NonNull zzafn tokenResponse);

    public abstract void setEnrolledFactors(@NonNull List<MultiFactorInfo> factorList);

    @NonNull
    public abstract FirebaseUser detachProviders();

    /**
     * Returns a FirebaseUser so the result can feed further calls; whether that is this object or
     * a new one is left to the subclass.
     */
    @NonNull
    public abstract FirebaseUser linkProviders(@NonNull List<? extends ProviderUser> providers);

}
