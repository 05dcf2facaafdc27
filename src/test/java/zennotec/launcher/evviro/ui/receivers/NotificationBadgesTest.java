package zennotec.launcher.evviro.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.badge2.BadgeCounter;
import zennotec.launcher.evviro.ui.MainActivity;

/** Unread badges are a Prime feature: switched on but unpaid, the listener counts nothing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgesTest {

    @Test
    public void unpaidUserGetsNoBadgesEvenWithNotificationsOn() {
        MainActivity.prefs = null;
        OrbitNotificationListenerService service =
                Robolectric.buildService(OrbitNotificationListenerService.class).create().get();
        MainActivity.getPrefs(service).edit().putString("NOTI_ON_OFF", "on").commit();
        Notification message = new Notification.Builder(service, "chat").setContentTitle("Ann").build();
        shadowOf(service).addActiveNotification("test.chat", 1, message);
        shadowOf(service).addActiveNotification("test.chat", 2, message);
        BadgeCounter.INSTANCE.counts.put(BadgeCounter.makeKey("test.old", Process.myUserHandle()), 3);

        service.onListenerConnected();

        assertEquals(0, BadgeCounter.INSTANCE.getCount("test.chat", Process.myUserHandle()));
        assertTrue(BadgeCounter.INSTANCE.snapshot().isEmpty());
    }
}
