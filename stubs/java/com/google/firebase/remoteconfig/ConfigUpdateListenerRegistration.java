// Stand-in for Firebase Remote Config's ConfigUpdateListenerRegistration: remove() drops the
// listener that addOnConfigUpdateListener registered.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
