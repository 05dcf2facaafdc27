package anim;

import android.os.Bundle;
import android.util.Log;

import logging.BundleLogger;

/**
 * The crash reporter's event logger while Firebase Analytics is not there (BridgeState builds it
 * with kind 18): the events are dropped, with a debug line saying so.
 */
public final class AnimEndAction implements BundleLogger {
    public final int kind;

    public AnimEndAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onBundle(Bundle bundle) {
        Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
