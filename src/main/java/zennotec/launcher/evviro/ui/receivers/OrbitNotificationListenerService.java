/*
 * Keeps per-app notification badge counts and a record of the newest displayable notification in
 * step with the system's active notifications. Each listener callback updates shared
 * NotificationUtils state under NotificationUtils.lock and then calls refreshNotifications.
 * refreshNotifications rebuilds the counts from getActiveNotifications, prunes and seeds the
 * content cache, swaps the counts into BadgeCounter.INSTANCE and hands them to publishCounts.
 * publishCounts throttles changes to one immediate publish per 1500 ms and defers the rest to a
 * main-thread handler. Disconnecting clears all of this state, and static helpers check whether
 * the listener is enabled, open its settings screen and ask for a rebind.
 */
package zennotec.launcher.evviro.ui.receivers;

import app.home.DispatchRunnable2;


import app.launcher.util.LauncherHelpers;

import app.statusbar.NotificationCache;

import app.orbit.OrbitHelper;

import app.launcher.recent.ItemInfo;

import app.badge2.PackageRepository;

import app.badge2.BadgeCounter;

import app.badge2.NotificationUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class OrbitNotificationListenerService extends NotificationListenerService {
    /**
     * Volatile so threads other than the one running the callbacks see the latest value; set true
     * on connect and false on disconnect.
     */
    public static volatile boolean connected = false;
    /**
     * Guards updatePending, pendingHash, lastHash and lastPublishTime, which publishCounts and
     * onListenerDisconnected both read and write.
     */
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable2 deferredUpdate = new DispatchRunnable2(23, this);
    /**
     * Set when deferredUpdate is posted; while true, publishCounts neither publishes at once nor
     * posts again, and in this class it is cleared only on disconnect.
     */
    public boolean updatePending;
    /**
     * Hash of the newest count map seen, kept even when its publish is deferred.
     */
    public int pendingHash;
    /**
     * Hash of the last immediately published map; it is 0 after disconnect, which equals an empty
     * HashMap's hashCode, so an empty map is then treated as unchanged.
     */
    public int lastHash;
    public long lastPublishTime;

    /**
     * Reads the secure setting that lists enabled listener components and checks it for this
     * service's flattened component name as a substring; an unset setting (null) means not
     * enabled.
     */
    public static boolean isListenerEnabled(Context context) {
        ComponentName name = new ComponentName(context, (Class<?>) OrbitNotificationListenerService.class);
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return enabled != null && enabled.contains(name.flattenToString());
    }

    /**
     * Tries the per-listener detail screen on API 30 and later, else the general listener list; if
     * the first intent has no handler it retries the list, and returns false only when neither
     * screen could be started.
     */
    public static boolean openListenerSettings(Activity activity) {
        Intent intent;
        ComponentName component = new ComponentName(activity, (Class<?>) OrbitNotificationListenerService.class);
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS");
            intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", component.flattenToString());
        } else {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            Log.w("OrbitNotificationListenerService", "Detail notification listener settings unavailable, using list", exception);
            try {
                activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return true;
            } catch (ActivityNotFoundException fallback) {
                Log.w("OrbitNotificationListenerService", "Notification listener settings not available", fallback);
                return false;
            }
        }
    }

    /**
     * Builds the component from the application context and logs and swallows any Throwable from
     * the platform call, so callers never see a failure.
     */
    public static void requestRebind(Context context) {
        Context applicationContext = context.getApplicationContext();
        ComponentName component = new ComponentName(applicationContext, (Class<?>) OrbitNotificationListenerService.class);
        try {
            NotificationListenerService.requestRebind(component);
        } catch (Throwable th) {
            Log.w("OrbitNotificationListenerService", "requestRebind failed", th);
        }
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        // Set before the refresh so the flag is already true while the first counts are built.
        connected = true;
        refreshNotifications("onListenerConnected");
    }

    @Override
    public final void onListenerDisconnected() {
        connected = false;
        // Drops all badge counts under the counter's monitor, the same lock refreshNotifications
        // holds when it swaps counts in.
        BadgeCounter counter = BadgeCounter.INSTANCE;
        synchronized (counter) {
            counter.counts.clear();
        }
        NotificationUtils.reset();
        synchronized (this.lock) {
            // Cancels any deferred publish and zeroes the throttle state so the next connection
            // starts fresh; with lastPublishTime at 0, the first publish goes through once
            // elapsedRealtime is at least 1500 ms.
            this.handler.removeCallbacks(this.deferredUpdate);
            this.updatePending = false;
            this.pendingHash = 0;
            this.lastHash = 0;
            this.lastPublishTime = 0L;
        }
        com.google.android.gms.internal.play_billing.i.y(getApplicationContext());
        super.onListenerDisconnected();
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        // Recorded before any filtering, so the cache also sees notifications that never get a
        // badge.
        NotificationCache.recordNotification(sbn);
        RankingMap ranking = null;
        try {
            // A failed ranking lookup leaves ranking null, and null is passed on to
            // shouldShowNotification as it is.
            ranking = getCurrentRanking();
        } catch (RuntimeException e) {
            Log.w("OrbitNotificationListenerService", "getCurrentRanking failed", e);
        }
        Context applicationContext = getApplicationContext();
        if (OrbitHelper.isNotificationsEnabled(applicationContext) && LauncherHelpers.shouldShowNotification(sbn, ranking)) {
            String packageName = sbn.getPackageName();
            if (!TextUtils.isEmpty(packageName) && !PackageRepository.getInstance(applicationContext).getBadgeDisabledPackages().contains(packageName)) {
                Context appContext = getApplicationContext();
                ItemInfo result = NotificationUtils.fromNotification(sbn);
                if (result != null) {
                    boolean changed = false;
                    synchronized (NotificationUtils.lock) {
                        // Title and subtitle joined by a newline form the content fingerprint
                        // stored for each notification key.
                        String content = ((String) result.title) + '\n' + ((String) result.subtitle);
                        String old = NotificationUtils.contentByKey.put((String) result.key, content);
                        // 8 is Notification.FLAG_ONLY_ALERT_ONCE; updates to such notifications are not new arrivals
                        boolean onlyAlertOnce = (sbn.getNotification().flags & 8) != 0;
                        // A key seen for the first time always counts as changed; a known key
                        // counts only when its content differs and the flag is clear. Example: an
                        // only-alert-once update with new text stores the new text but is not
                        // treated as changed.
                        if (old == null || (!onlyAlertOnce && !old.equals(content))) {
                            changed = true;
                        }
                        if (changed) {
                            NotificationUtils.latest = result;
                        } else {
                            ItemInfo current = NotificationUtils.latest;
                            if (current != null && ((String) current.key).equals((String) result.key)) {
                                NotificationUtils.latest = result;
                            }
                        }
                    }
                    // Sent only for new or changed content, and only after the synchronized block
                    // has been left.
                    if (changed) {
                        LocalBroadcastManager.getInstance(appContext.getApplicationContext())
                                .sendBroadcast(new Intent("zennotec.launcher.evviro.ACTION_NOTIFICATION_ARRIVED"));
                    }
                }
            }
        }
        // Runs even when the notification was filtered out or notifications are disabled, so the
        // counts always follow the full active set.
        refreshNotifications("onNotificationPosted");
    }

    @Override
    public final void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        // The ranking is an input to shouldShowNotification, so the counts are rebuilt when it
        // changes.
        refreshNotifications("onNotificationRankingUpdate");
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        String key = sbn.getKey();
        // Forgets the stored content for the removed key and clears latest if it pointed at that
        // notification; the refresh below may then pick a new latest from those that remain.
        synchronized (NotificationUtils.lock) {
            NotificationUtils.contentByKey.remove(key);
            ItemInfo current = NotificationUtils.latest;
            if (current != null && ((String) current.key).equals(key)) {
                NotificationUtils.latest = null;
            }
        }
        refreshNotifications("onNotificationRemoved");
    }

    public final void refreshNotifications(String reason) {
        // With notifications disabled, counts and NotificationUtils state are cleared and an empty
        // map is published; its hash is 0, so nothing is published if lastHash is already 0.
        if (!OrbitHelper.isNotificationsEnabled(getApplicationContext())) {
            BadgeCounter disabledCounter = BadgeCounter.INSTANCE;
            synchronized (disabledCounter) {
                disabledCounter.counts.clear();
            }
            NotificationUtils.reset();
            publishCounts(new HashMap<>());
            return;
        }
        // Built fresh on each call and swapped into BadgeCounter at the end, so readers holding
        // the counter's monitor never see a partial count.
        HashMap<String, Integer> counted = new HashMap<>();
        PackageRepository repo = PackageRepository.getInstance(getApplicationContext());
        StatusBarNotification[] active;
        try {
            // Either failure leaves active null; counting then yields an empty map, and the
            // content cache and latest are left untouched.
            active = getActiveNotifications();
        } catch (SecurityException se) {
            active = null;
            Log.w("OrbitNotificationListenerService", "getActiveNotifications denied reason=" + reason, se);
        } catch (RuntimeException e) {
            active = null;
            Log.w("OrbitNotificationListenerService", "getActiveNotifications failed reason=" + reason, e);
        }

        RankingMap ranking = null;
        try {
            ranking = getCurrentRanking();
        } catch (RuntimeException e) {
            Log.w("OrbitNotificationListenerService", "getCurrentRanking failed", e);
        }

        ArrayList<StatusBarNotification> displayable = new ArrayList<>();
        HashSet<String> activeKeys = new HashSet<>();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                if (sbn != null) {
                    // Every active key is kept for pruning, including keys filtered out below, so
                    // their stored content survives.
                    activeKeys.add(sbn.getKey());
                    if (LauncherHelpers.shouldShowNotification(sbn, ranking)) {
                        String packageName = sbn.getPackageName();
                        if (!TextUtils.isEmpty(packageName) && !repo.getBadgeDisabledPackages().contains(packageName)) {
                            NotificationCache.recordNotification(sbn);
                            UserHandle user = sbn.getUser();
                            if (user == null) {
                                // A missing user falls back to this process's user, so the count
                                // key is still per package and per user.
                                user = android.os.Process.myUserHandle();
                            }
                            // Example: two shown notifications from one package for one user give
                            // that key a count of 2.
                            counted.merge(BadgeCounter.makeKey(packageName, user), 1, Integer::sum);
                            displayable.add(sbn);
                        }
                    }
                }
            }
        }

        if (active != null) {
            synchronized (NotificationUtils.lock) {
                // Drops stored content for notifications that are no longer active, and clears
                // latest if its notification is gone.
                NotificationUtils.contentByKey.keySet().retainAll(activeKeys);
                ItemInfo current = NotificationUtils.latest;
                if (current != null && !activeKeys.contains((String) current.key)) {
                    NotificationUtils.latest = null;
                }
                for (StatusBarNotification sbn : displayable) {
                    ItemInfo payload = NotificationUtils.fromNotification(sbn);
                    if (payload == null) {
                        continue;
                    }
                    // Only missing keys are seeded, so content stored by onNotificationPosted is
                    // not overwritten and later change detection still compares against it.
                    if (!NotificationUtils.contentByKey.containsKey((String) payload.key)) {
                        NotificationUtils.contentByKey.put((String) payload.key, ((String) payload.title) + '\n' + ((String) payload.subtitle));
                    }
                    // Keeps the payload with the largest timestamp; the strict comparison means a
                    // tie keeps the current latest, including one set by onNotificationPosted.
                    if (NotificationUtils.latest == null || payload.timestamp > NotificationUtils.latest.timestamp) {
                        NotificationUtils.latest = payload;
                    }
                }
            }
        }

        BadgeCounter counter = BadgeCounter.INSTANCE;
        synchronized (counter) {
            // Clearing and filling under one monitor makes the counts change as a unit.
            counter.counts.clear();
            counter.counts.putAll(counted);
        }

        publishCounts(counted);
    }

    // Publishes changed counts at most once per 1500 ms; later changes are deferred to the handler.
    public final void publishCounts(HashMap<String, Integer> counts) {
        // Changes are detected through the map's hashCode, so two different maps with equal hashes
        // count as unchanged.
        int hash = counts.hashCode();
        long now = SystemClock.elapsedRealtime();
        synchronized (this.lock) {
            if (hash != this.lastHash) {
                long elapsed = now - this.lastPublishTime;
                // Publishes at once only when at least 1500 ms have passed since the last publish
                // and no deferred publish is waiting.
                boolean canUpdate = elapsed >= 1500 && !this.updatePending;
                if (canUpdate) {
                    com.google.android.gms.internal.play_billing.i.y(getApplicationContext());
                    this.lastPublishTime = now;
                    this.lastHash = hash;
                    this.pendingHash = hash;
                } else {
                    // Otherwise the new hash is recorded and deferredUpdate is posted once to
                    // cover the rest of the window. Example: last publish at 10000 ms and now
                    // 10600 ms give an elapsed time of 600, so the runnable runs after 900 ms, and
                    // changes before then only overwrite pendingHash.
                    this.pendingHash = hash;
                    if (!this.updatePending) {
                        long delay = Math.max(0L, 1500 - elapsed);
                        this.updatePending = true;
                        this.handler.postDelayed(this.deferredUpdate, delay);
                    }
                }
            }
        }
    }
}
