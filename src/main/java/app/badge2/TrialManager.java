/*
 * Decides whether badge features are allowed, records that in preferences as the string 'PRO' or
 * 'LOCKED', and on the first locked result shuts badges down once. It is a process-wide singleton
 * created the same way as PackageRepository, holding the application context.
 */
package app.badge2;

import app.core.TypedHolder;

import app.db.ObjectWrapper;

import app.di.ScopedProvider;

import app.net.CacheHelper;

import app.net.HomeSearchController;

import app.categories.CategoryCache;

import app.crash.CrashEventWriter;

import app.color2.OrbitUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import zennotec.launcher.evviro.ui.MainActivity;

public final class TrialManager {
    public static volatile TrialManager instance;
    public Context context;

    // Mode 1 keeps the given context; any other mode uses the application context.
    public TrialManager(Context context, int mode) {
        switch (mode) {
            case 1:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    public static TrialManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TrialManager.class) {
                if (instance == null) {
                    instance = new TrialManager(context, 0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 2 when OrbitUtils.isTopWidgetAllowed allows it, else 1, and stores the matching
     * string on every call. In the locked case the one-time block turns notifications off, clears
     * all badge counts and sets trial_expiry_badges_handled, so later locked calls skip it.
     */
    public final int resolveTrialState() {
        Context context = this.context;
        if (OrbitUtils.isTopWidgetAllowed(context)) {
            saveTrialState(2);
            return 2;
        }
        saveTrialState(1);
        if (!MainActivity.getPrefs(context).getBoolean("trial_expiry_badges_handled", false)) {
            OrbitUtils.setNotiOnOff(context, "off");
            BadgeCounter counter = BadgeCounter.INSTANCE;
            // Locking the counter itself shuts out BadgeCounter's synchronized getCount and
            // snapshot while the counts are cleared.
            synchronized (counter) {
                counter.counts.clear();
            }
            com.google.android.gms.internal.play_billing.i.y(context);
            MainActivity.getPrefs(context).edit().putBoolean("trial_expiry_badges_handled", true).apply();
        }
        return 1;
    }

    /**
     * Stores the same state as resolveTrialState, without returning it and without the one-time
     * locked handling.
     */
    public final void refreshTrialState() {
        saveTrialState(OrbitUtils.isTopWidgetAllowed(this.context) ? 2 : 1);
    }

    public final void saveTrialState(int i) {
        SharedPreferences.Editor edit = MainActivity.getPrefs(this.context).edit();
        if (i == 1) {
            // apply writes to disk asynchronously, while in-memory reads of the preferences see
            // the new value at once.
            edit.putString("trial_state", "LOCKED").apply();
        } else {
            if (i != 2) {
                throw null;
            }
            edit.putString("trial_state", "PRO").apply();
        }
    }

    /**
     * Returns null when the device lacks fingerprint hardware, so callers must check for null.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
            return (FingerprintManager) context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    /**
     * Leaves context null.
     */
    public TrialManager() {
    }
}
