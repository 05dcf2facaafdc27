// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the
// registry does not serve: the error a call fails with.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    public FirebaseFunctionsException(String message) {
        super(message);
    }
}
