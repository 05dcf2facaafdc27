/*
 * Turns posted status bar notifications into ItemInfo rows and holds a process-wide notification
 * cache. The cache map and its lock each have two static names that refer to the same objects, so
 * code using either name shares one map and one monitor; clearCache empties the map and drops
 * latest under that monitor.
 */
package app.badge2;

import android.app.Notification;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.launcher.recent.ItemInfo;

import java.util.HashMap;

public abstract class NotificationUtils {
    /**
     * The map and latest are guarded by cacheLock and cleared together.
     */
    public static final HashMap notificationCache = new HashMap();
    public static final Object cacheLock = new Object();
    public static ItemInfo latest;
    /** The listener service's names for the lock and for the map of notification key to content. */
    public static final Object lock = cacheLock;
    public static final HashMap<String, String> contentByKey = notificationCache;

    public static void clearCache() {
        synchronized (cacheLock) {
            notificationCache.clear();
            latest = null;
        }
    }

    public static void reset() {
        clearCache();
    }

    public static ItemInfo fromNotification(StatusBarNotification statusBarNotification) {
        return fromStatusBarNotification(statusBarNotification);
    }

    /**
     * Returns null when there is no notification or package name; otherwise it returns a row whose
     * title and text are trimmed, with missing values as empty strings. The result is not stored
     * in the cache.
     */
    public static ItemInfo fromStatusBarNotification(StatusBarNotification statusBarNotification) {
        CharSequence charSequence;
        String trim;
        Notification notification = statusBarNotification.getNotification();
        if (notification == null || statusBarNotification.getPackageName() == null) {
            return null;
        }
        Bundle bundle = notification.extras;
        // These are the standard Notification extras keys for title, text and big text.
        CharSequence charSequence2 = bundle != null ? bundle.getCharSequence("android.title") : null;
        CharSequence charSequence3 = bundle != null ? bundle.getCharSequence("android.text") : null;
        // Example: an empty text with big text 'Meeting at noon' gives text 'Meeting at noon';
        // likewise an empty title falls back to tickerText when that is non-null.
        if (TextUtils.isEmpty(charSequence3)) {
            charSequence3 = bundle != null ? bundle.getCharSequence("android.bigText") : null;
        }
        if (TextUtils.isEmpty(charSequence2) && (charSequence = notification.tickerText) != null) {
            charSequence2 = charSequence;
        }
        // Falls back to this process's user when the notification carries none.
        UserHandle user = statusBarNotification.getUser() != null ? statusBarNotification.getUser() : android.os.Process.myUserHandle();
        String key = statusBarNotification.getKey();
        String packageName = statusBarNotification.getPackageName();
        if (charSequence2 == null) {
            trim = "";
        } else {
            trim = charSequence2.toString().trim();
        }
        String trim2 = charSequence3 == null ? "" : charSequence3.toString().trim();
        long postTime = statusBarNotification.getPostTime();
        return new ItemInfo(key, packageName, user, trim, trim2, postTime);
    }
}
