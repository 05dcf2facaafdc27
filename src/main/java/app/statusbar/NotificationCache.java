package app.statusbar;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;

/**
 * Per-package cache filled from posted notifications: the latest post
 * time of a non-ongoing notification and the last seen small icon.
 */
public abstract class NotificationCache {

    /** Guards both maps; {@link StatusIcons} takes it too when reading icons. */
    public static final Object LOCK = new Object();

    /** Package name -> latest post time in ms. */
    public static final HashMap lastPostTimes = new HashMap<>();

    /** Package name -> last seen small icon. */
    public static final HashMap smallIcons = new HashMap<>();

    /** Latest recorded post time for {@code pkg}, or 0 if none was seen. */
    public static long getLastPostTime(String pkg) {
        // Unboxing happens inside the lock. A package never seen reads as 0, which callers cannot
        // tell apart from a stored time of 0.
        synchronized (LOCK) {
            Long tle = (Long) lastPostTimes.get(pkg);
            return tle == null ? 0L : tle.longValue();
        }
    }

    /**
     * Records the notification's package: its post time (skipped for
     * ongoing notifications) and its small icon, if it has one.
     */
    public static void recordNotification(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        String pkg = sbn.getPackageName();
        // A null notification or package records nothing, neither the time nor the icon.
        if (n != null && pkg != null) {
            synchronized (LOCK) {
                if (!sbn.isOngoing()) {
                    HashMap hashMaps = lastPostTimes;
                    Long tle = (Long) hashMaps.get(pkg);
                    // Only a newer post time replaces the stored one, so a repost with an older
                    // time never moves it back.
                    if (tle == null || sbn.getPostTime() > tle) {
                        hashMaps.put(pkg, sbn.getPostTime());
                    }
                }
                // A failure reading the icon is swallowed, and the previously stored icon for the
                // package stays.
                try {
                    Icon icon = n.getSmallIcon();
                    if (icon != null) smallIcons.put(pkg, icon);
                } catch (Exception ignored) {}
            }
        }
    }
}
