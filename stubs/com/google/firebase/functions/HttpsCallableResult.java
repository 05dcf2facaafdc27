// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the
// registry does not serve: what a successful call returns, the decoded "result" of the answer
// (see HttpsCallableReference).
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
