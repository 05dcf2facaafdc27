/*
 * One test sends an unpaid post through OrbitNotificationListenerService and checks which effects
 * happen: the status bar cache records the post time, while badge counts, NotificationUtils.latest
 * and the arrival broadcast stay untouched. It also checks that the static connected flag follows
 * onListenerConnected and onListenerDisconnected.
 */
package zennotec.launcher.evviro.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.badge2.BadgeCounter;
import app.badge2.NotificationUtils;
import app.statusbar.NotificationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.ui.MainActivity;

/** Badges from posted notifications are a paid feature; the status bar still sees every post. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    /**
     * Preferences and the broadcast manager both come from the application context, so the
     * receiver registered here hears broadcasts the service sends through LocalBroadcastManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unpaidPostGivesNoBadgeButReachesTheStatusBar() {
        // clear drops any orbit_prime flag left from earlier tests, leaving notifications on and
        // the user unpaid.
        MainActivity.getPrefs(context).edit().clear().putString("NOTI_ON_OFF", "on").commit();
        int[] arrivals = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { arrivals[0]++; }
        }, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_ARRIVED"));
        // A seeded count: an empty map after the post shows that unpaid handling removes existing
        // counts.
        BadgeCounter.INSTANCE.counts.put(BadgeCounter.makeKey("a.mail", Process.myUserHandle()), 3);

        OrbitNotificationListenerService service =
                Robolectric.buildService(OrbitNotificationListenerService.class).create().get();
        service.onListenerConnected();
        assertTrue(OrbitNotificationListenerService.connected);
        Notification n = new Notification.Builder(context, "c").setContentTitle("Ann").setContentText("hi").build();
        // The post time of 7000 ms is what NotificationCache is expected to report for a.mail.
        service.onNotificationPosted(new StatusBarNotification("a.mail", "a.mail", 1, null, 0, 0, n,
                Process.myUserHandle(), null, 7000L));

        assertEquals(7000L, NotificationCache.getLastPostTime("a.mail"));
        assertTrue(BadgeCounter.INSTANCE.counts.isEmpty());
        // No notification is kept as the latest one while unpaid.
        assertNull(NotificationUtils.latest);
        assertEquals(0, arrivals[0]);
        service.onListenerDisconnected();
        assertFalse(OrbitNotificationListenerService.connected);
    }
}
