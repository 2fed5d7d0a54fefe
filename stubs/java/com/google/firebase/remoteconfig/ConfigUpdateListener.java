// Stand-in for Firebase Remote Config's ConfigUpdateListener: told about realtime config updates
// and their errors. No realtime server is reachable here, so nothing calls it.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
