// Stand-in for firebase-auth's internal zzafn: the token response a FirebaseUser holds
// (getTokenResponse/setTokenResponse). The app only names the type and reads none of its contents.
package com.google.android.gms.internal.firebase_auth_api;

public class zzafn {
}
