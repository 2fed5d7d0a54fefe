// Stand-in for firebase-auth's internal zzagt: the sign-in request that the app's GitHub, Twitter
// and Play Games credentials build. It holds nine optional strings, in constructor order, and
// travels as a safe parcel with field ids 1 to 9.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzagt extends AbstractSafeParcelable {
    // Positions the app's callers never fill are named by their position.
    private final String value1;
    private final String accessToken;
    private final String providerId;
    private final String value4;
    private final String secret;
    private final String playGamesToken;
    private final String tenantId;
    private final String value8;
    private final String value9;

    public zzagt(String value1, String accessToken, String providerId, String value4,
            String secret, String playGamesToken, String tenantId, String value8, String value9) {
        this.value1 = value1;
        this.accessToken = accessToken;
        this.providerId = providerId;
        this.value4 = value4;
        this.secret = secret;
        this.playGamesToken = playGamesToken;
        this.tenantId = tenantId;
        this.value8 = value8;
        this.value9 = value9;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, value1, false);
        SafeParcelWriter.writeString(dest, 2, accessToken, false);
        SafeParcelWriter.writeString(dest, 3, providerId, false);
        SafeParcelWriter.writeString(dest, 4, value4, false);
        SafeParcelWriter.writeString(dest, 5, secret, false);
        SafeParcelWriter.writeString(dest, 6, playGamesToken, false);
        SafeParcelWriter.writeString(dest, 7, tenantId, false);
        SafeParcelWriter.writeString(dest, 8, value8, false);
        SafeParcelWriter.writeString(dest, 9, value9, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
