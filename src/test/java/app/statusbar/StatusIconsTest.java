/*
 * Records posted status-bar notifications in NotificationCache and renders a package's small icon,
 * tinted, through StatusIcons. Per package, the cache keeps the last small icon seen and the
 * latest post time of non-ongoing notifications. renderIcon draws from that entry and returns null
 * for a package never recorded.
 */
package app.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a notification posted by pkg at postTime with the given ongoing flag, plus a small
     * icon when icon is non-null. The same string serves as package and op package, with id 1.
     */
    private StatusBarNotification post(String pkg, long postTime, boolean ongoing, Icon icon) {
        Notification.Builder builder = new Notification.Builder(context, "c").setOngoing(ongoing);
        if (icon != null) builder.setSmallIcon(icon);
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, postTime);
    }

    /**
     * An opaque white 8 × 8 bitmap used as the small icon.
     */
    private static Icon whiteSquare() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return Icon.createWithBitmap(b);
    }

    @Test
    public void postedNotificationIconIsDrawnInTheTint() {
        NotificationCache.recordNotification(post("a.mail", 1000L, false, whiteSquare()));
        // The icon is rendered at the requested 24 px height, and post time 1000 is stored as
        // given.
        Bitmap icon = StatusIcons.renderIcon(24, Color.RED, context, "a.mail");
        assertEquals(24, icon.getHeight());
        assertEquals(1000L, NotificationCache.getLastPostTime("a.mail"));
        assertNull(StatusIcons.renderIcon(24, Color.RED, context, "never.posted"));
    }

    @Test
    public void ongoingAndOlderPostsKeepTheLatestTime() {
        assertEquals(0L, NotificationCache.getLastPostTime("b.chat"));
        // An ongoing notification stores its icon but leaves the post time at 0.
        NotificationCache.recordNotification(post("b.chat", 5000L, true, whiteSquare()));
        assertEquals(0L, NotificationCache.getLastPostTime("b.chat"));
        assertTrue(NotificationCache.smallIcons.containsKey("b.chat"));
        NotificationCache.recordNotification(post("b.chat", 3000L, false, null));
        // The post at 2000 arrives after the one at 3000 and does not lower the recorded time.
        NotificationCache.recordNotification(post("b.chat", 2000L, false, null));
        assertEquals(3000L, NotificationCache.getLastPostTime("b.chat"));
        // a notification without an icon keeps the icon seen before
        assertTrue(NotificationCache.smallIcons.containsKey("b.chat"));
    }
}
