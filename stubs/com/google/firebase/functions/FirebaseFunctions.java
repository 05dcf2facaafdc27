// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the
// registry does not serve. Its backend is the stand-in server (stubs/server) that the
// "orbit.standin.url" system property names; unset, every call fails as it does when the device
// is offline (FirebaseFunctionsException, UNAVAILABLE).
package com.google.firebase.functions;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private static final Map<String, FirebaseFunctions> instances = new HashMap<>();

    private final String region;

    private FirebaseFunctions(String region) {
        this.region = region;
    }

    /** One instance per region, as the library keeps them. */
    public static synchronized FirebaseFunctions getInstance(String region) {
        FirebaseFunctions functions = instances.get(region);
        if (functions == null) {
            functions = new FirebaseFunctions(region);
            instances.put(region, functions);
        }
        return functions;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(region, name);
    }
}
