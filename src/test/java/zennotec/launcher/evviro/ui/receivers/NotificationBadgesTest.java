/*
 * Robolectric tests that drive OrbitNotificationListenerService directly and read the outcome from
 * the shared BadgeCounter singleton and from a local broadcast receiver. Each test clears the
 * cached preferences, writes its flags with commit, and calls onListenerConnected before it checks
 * anything. The unpaid test seeds a stale count and expects connecting to leave the counter empty.
 * The paid test counts badge-change broadcasts while it steps the main looper's clock past the
 * throttle window.
 */
package zennotec.launcher.evviro.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.badge2.BadgeCounter;
import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Unread badges are a Prime feature: switched on but unpaid, the listener counts nothing; paid,
 * each change reaches the home, at most one per 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgesTest {

    @Test
    public void unpaidUserGetsNoBadgesEvenWithNotificationsOn() {
        // Clearing the cache makes getPrefs bind to this service's context, not to one left over
        // from an earlier test.
        MainActivity.prefs = null;
        OrbitNotificationListenerService service =
                Robolectric.buildService(OrbitNotificationListenerService.class).create().get();
        // Notifications are on but no orbit_prime key is written, so the user counts as unpaid;
        // commit stores the flag before the listener connects.
        MainActivity.getPrefs(service).edit().putString("NOTI_ON_OFF", "on").commit();
        Notification message = new Notification.Builder(service, "chat").setContentTitle("Ann").build();
        // Two active notifications from one package, which a paid listener would count as 2.
        shadowOf(service).addActiveNotification("test.chat", 1, message);
        shadowOf(service).addActiveNotification("test.chat", 2, message);
        // A stale count under another package: an empty snapshot afterwards shows that connecting
        // while unpaid removes old counts and does not only skip new ones.
        BadgeCounter.INSTANCE.counts.put(BadgeCounter.makeKey("test.old", Process.myUserHandle()), 3);

        service.onListenerConnected();

        assertEquals(0, BadgeCounter.INSTANCE.getCount("test.chat", Process.myUserHandle()));
        assertTrue(BadgeCounter.INSTANCE.snapshot().isEmpty());
    }

    /** Paid: after a change held back by the 1.5 s throttle has gone out, later changes still go out. */
    @Test
    public void paidBadgesKeepUpdatingAfterADelayedUpdate() {
        MainActivity.prefs = null;
        OrbitNotificationListenerService service =
                Robolectric.buildService(OrbitNotificationListenerService.class).create().get();
        // Both flags make the user paid.
        MainActivity.getPrefs(service).edit().putString("NOTI_ON_OFF", "on").putBoolean("orbit_prime", true).commit();
        // A one-element array lets the anonymous receiver change the count, since a captured local
        // must be effectively final.
        int[] updates = {0};
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { updates[0]++; }
        }, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
        // Connecting first starts the window in which, as the test comment says, the first post's
        // update is held back.
        service.onListenerConnected();
        Notification message = new Notification.Builder(service, "chat").setContentTitle("Ann").build();

        // the first message comes within 1.5 s of the start: its update is held back, then sent
        post(service, 1, message);
        // Advancing 1500 ms lets the held-back update fire, so exactly one broadcast has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, updates[0]);

        // After 2000 more ms the next post lands well beyond the 1.5 s gap since the last update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        post(service, 2, message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, updates[0]);
        // The count is 2 because both posts, ids 1 and 2, remain in the shadow's active list.
        assertEquals(2, BadgeCounter.INSTANCE.getCount("test.chat", Process.myUserHandle()));
    }

    /**
     * Builds a notification for test.chat with the given id and post time id × 1000 ms (id 2 gives
     * 2000). It adds the notification to the active list before calling onNotificationPosted, so
     * the list already holds it when the callback runs.
     */
    private static void post(OrbitNotificationListenerService service, int id, Notification message) {
        StatusBarNotification posted = new StatusBarNotification("test.chat", "test.chat", id, null, 0, 0,
                message, Process.myUserHandle(), null, id * 1000L);
        shadowOf(service).addActiveNotification(posted);
        service.onNotificationPosted(posted);
    }
}
