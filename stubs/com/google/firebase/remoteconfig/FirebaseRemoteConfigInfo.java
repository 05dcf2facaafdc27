// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry
// does not serve: the state of the config, as far as the app asks (how the last fetch went).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final int lastFetchStatus;

    FirebaseRemoteConfigInfo(int lastFetchStatus) {
        this.lastFetchStatus = lastFetchStatus;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}
