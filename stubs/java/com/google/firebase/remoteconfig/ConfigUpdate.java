// Stand-in for Firebase Remote Config's ConfigUpdate: the keys a realtime config update changed.
// No realtime server is reachable here, so the stand-in never makes one.
package com.google.firebase.remoteconfig;

import java.util.Set;

public abstract class ConfigUpdate {
    public abstract Set<String> getUpdatedKeys();
}
