/*
 * Turns the device position into a weather query string and hands it to a MotionSettings callback
 * on the main thread. resolveLocation picks the best last-known fix across providers and delivers
 * it when it is recent enough. Otherwise it calls requestFix for a single current fix with an
 * 8-second timeout, and LocationResultListener finishes that request. Each query built from a real
 * fix is rounded and stored by cacheLocation. cachedQuery reuses that stored query, or falls back
 * to the literal auto:ip query, when no fix can be had. The volatile lastLocation and requesting
 * fields are shared with LocationResultListener, which updates both.
 */
package app.media;

import app.home.PlatformCompat;
import app.home.TaskRunnable;

import app.icon.NamedThreadFactory;

import app.backup.DispatchTask;

import app.util.AppUtilsKt;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceLocator {
    /**
     * Single worker thread, static and so shared by every instance; resolveLocation submits its
     * work here when it is called on the main thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Most recent fix returned by a current-location request; resolveLocation starts its
     * comparison from it, so it competes with the providers' last-known fixes.
     */
    public volatile Location lastLocation;
    /**
     * True while a current-location request is outstanding, so requestFix serves the cached query
     * instead of starting a second one; cleared by LocationResultListener or when starting the
     * request throws.
     */
    public volatile boolean requesting = false;

    public DeviceLocator(Context context) {
        // Holding the application context keeps the locator from retaining the Activity it may
        // have been created from.
        this.context = context.getApplicationContext();
    }

    public static long ageMillis(Location location) {
        // Uses the elapsed-realtime clock, so wall-clock changes do not affect the age;
        // nanoseconds become milliseconds and a fix stamped after now clamps to 0. Example: now
        // 5,000,000,000 ns and fix 2,000,000,000 ns give 3000 ms.
        return Math.max(0L, (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L);
    }

    public final void deliver(MotionSettings callback, JsonObjectRequest query) {
        // On the main thread the callback runs at once; from any other thread a DispatchTask
        // holding the callback and query is posted to the main handler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.fetchWeather(query);
        } else {
            this.handler.post(new DispatchTask(callback, 6, query));
        }
    }

    public final JsonObjectRequest cacheLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Locale locale = Locale.US;
        // Locale.US keeps the decimal point a dot, so the only comma separates latitude and
        // longitude; 48.8566, 2.3522 becomes 48.86,2.35, which also rounds the stored position to
        // two decimals.
        String query = String.format(locale, "%.2f,%.2f", latitude, longitude);
        // Stored under device_query so cachedQuery can reuse it when no fix is available.
        com.google.android.gms.internal.play_billing.i.s(this.context).edit().putString("device_query", query).apply();
        return new JsonObjectRequest(query, 0);
    }

    public final JsonObjectRequest cachedQuery() {
        String queryAuto = com.google.android.gms.internal.play_billing.i.s(this.context).getString("device_query", null);
        // Without a stored query, or once location access is gone, the stored coordinates are
        // ignored and the literal auto:ip query is used.
        if (queryAuto == null || !AppUtilsKt.hasLocationAccess(this.context)) {
            queryAuto = "auto:ip";
        }
        return new JsonObjectRequest(queryAuto, 0);
    }

    public final void requestFix(MotionSettings callback) {
        LocationManager locationManager;
        String provider = null;
        try {
            locationManager = (LocationManager) this.context.getSystemService("location");
        } catch (Throwable ignored) {
            locationManager = null;
        }
        if (locationManager != null) {
            try {
                // Fused is chosen only on API 31+ when the manager reports it and it is enabled,
                // otherwise network if enabled; an exception leaves provider null, which takes the
                // fallback below.
                if (Build.VERSION.SDK_INT >= 31 && PlatformCompat.hasFusedProvider(locationManager) && locationManager.isProviderEnabled("fused")) {
                    provider = "fused";
                } else if (locationManager.isProviderEnabled("network")) {
                    provider = "network";
                }
            } catch (Throwable ignored) {
            }
        }
        // With no usable provider or a request already running, the caller gets the cached query
        // right away; a null callback, as in a background refresh, just returns.
        if (provider == null || this.requesting) {
            if (callback != null) {
                deliver(callback, cachedQuery());
                return;
            }
            return;
        }
        this.requesting = true;
        androidx.core.os.CancellationSignal cancelSignal = new androidx.core.os.CancellationSignal();
        // One-element array so the listener and the timeout task receive the same done flag; the
        // listener acts only while it is false.
        boolean[] done = {false};
        TaskRunnable timeout = new TaskRunnable(this, done, cancelSignal, callback, 7);
        try {
            HandlerExecutor executor = new HandlerExecutor(this.handler);
            LocationManager manager = locationManager;
            String finalProvider = provider;
            MotionSettings finalCallback = callback;
            // Results arrive through HandlerExecutor, so LocationResultListener runs on the main
            // looper; the cancellation signal is also handed to the timeout task.
            androidx.core.location.LocationManagerCompat.getCurrentLocation(manager, finalProvider, cancelSignal, executor, new LocationResultListener(this, done, timeout, finalCallback));
            // Posted 8000 ms later; the listener removes it when a result arrives first.
            this.handler.postDelayed(timeout, 8000L);
        } catch (Throwable ignored) {
            // If starting the request throws, both flags are reset so a later call can try again,
            // and the caller still receives the cached query.
            done[0] = true;
            this.requesting = false;
            if (callback != null) {
                deliver(callback, cachedQuery());
            }
        }
    }

    public final void resolveLocation(MotionSettings callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Submitted as a DispatchTask to the single-thread executor; the provider lookups
            // below run only when this is called off the main thread.
            executor.execute(new DispatchTask(this, 5, callback));
            return;
        }
        // When i.l returns false the query comes from i.o and no location is read; without
        // location access the auto:ip query is sent.
        if (!com.google.android.gms.internal.play_billing.i.l(this.context)) {
            deliver(callback, new JsonObjectRequest(com.google.android.gms.internal.play_billing.i.o(this.context), 0));
        } else if (!AppUtilsKt.hasLocationAccess(this.context)) {
            deliver(callback, new JsonObjectRequest("auto:ip", 0));
        } else {
            // Starts from the last fix obtained by requestFix, so a provider fix must beat it
            // under the rules below.
            Location bestLocation = this.lastLocation;
            LocationManager locationManager = null;
            try {
                locationManager = (LocationManager) this.context.getSystemService("location");
            } catch (Throwable ignored) {
            }
            if (locationManager != null) {
                // Providers in order: fused (API 31+ and only when reported), then network and
                // passive; a provider that throws or has no fix is skipped.
                ArrayList<String> providers = new ArrayList<>(3);
                if (Build.VERSION.SDK_INT >= 31) {
                    try {
                        if (PlatformCompat.hasFusedProvider(locationManager)) {
                            providers.add("fused");
                        }
                    } catch (Throwable ignored) {
                    }
                }
                providers.add("network");
                providers.add("passive");
                for (String provider : providers.toArray(new String[0])) {
                    Location location = null;
                    try {
                        location = locationManager.getLastKnownLocation(provider);
                    } catch (Throwable ignored) {
                    }
                    if (location != null) {
                        // Prefers fresh fixes, then clearly better accuracy, then the newer fix
                        boolean improved;
                        if (bestLocation == null) {
                            improved = true;
                        } else {
                            // Fresh means at most 600,000 ms (10 minutes) old, and a fresh fix
                            // beats a stale one. With both fresh and best at 150 m: a 20 m
                            // candidate wins (120 < 150), a 200 m candidate ties on accuracy so
                            // the newer wins, and a 300 m candidate loses.
                            boolean candidateFresh = ageMillis(location) <= 600000;
                            boolean bestFresh = ageMillis(bestLocation) <= 600000;
                            if (candidateFresh != bestFresh) {
                                improved = candidateFresh;
                            } else if (location.hasAccuracy() && (!bestLocation.hasAccuracy() || location.getAccuracy() + 100.0f < bestLocation.getAccuracy())) {
                                improved = true;
                            } else if (!bestLocation.hasAccuracy() || (location.hasAccuracy() && !(bestLocation.getAccuracy() + 100.0f < location.getAccuracy()))) {
                                improved = location.getElapsedRealtimeNanos() > bestLocation.getElapsedRealtimeNanos();
                            } else {
                                improved = false;
                            }
                        }
                        if (improved) {
                            bestLocation = location;
                        }
                    }
                }
            }
            // No fix maps to Long.MAX_VALUE so it falls through to the last branch.
            long bestAgeMs = bestLocation == null ? Long.MAX_VALUE : ageMillis(bestLocation);
            // Up to 10 minutes old the fix is used as is. Up to 6 hours it is still delivered, and
            // requestFix(null) refreshes in the background without a callback. An older fix or
            // none waits for requestFix to deliver.
            if (bestLocation != null && bestAgeMs <= 600000) {
                deliver(callback, cacheLocation(bestLocation));
            } else if (bestLocation != null && bestAgeMs <= 21600000) {
                deliver(callback, cacheLocation(bestLocation));
                requestFix(null);
            } else {
                requestFix(callback);
            }
        }
    }
}
