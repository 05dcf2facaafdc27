// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry
// does not serve: the error a fetch fails with.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
