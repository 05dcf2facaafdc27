package com.google.firebase.messaging;

import android.content.Intent;

/**
 * Reaches two package-private steps of the messaging library for the task listeners SwitchedTask
 * copies from it (kinds 2 and 3).
 */
public final class MessagingAccess {
    private MessagingAccess() {
    }

    /** Releases the wake lock held while a wakeful intent is handled. */
    public static void completeWakefulIntent(Intent intent) {
        WakeLockHolder.completeWakefulIntent(intent);
    }

    /** Marks a bind request to the in-app service as handled. */
    public static void finishBindRequest(Object bindRequest) {
        ((WithinAppServiceConnection.BindRequest) bindRequest).finish();
    }
}
