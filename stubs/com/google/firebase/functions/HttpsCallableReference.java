// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the
// registry does not serve: a callable function. No backend is reachable from this build, so a
// call fails the way an offline call does.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String region;
    private final String name;

    HttpsCallableReference(String region, String name) {
        this.region = region;
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new FirebaseFunctionsException(
                "UNAVAILABLE: no Cloud Functions backend for " + name + " (" + region + ") in this build"));
    }
}
