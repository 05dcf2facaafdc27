/*
 * Checks how NotificationUtils.fromNotification turns a posted StatusBarNotification into an
 * ItemInfo row: title and text are trimmed, package, post time and key are copied, and missing
 * title or text fall back to other fields or to empty strings.
 */
package app.badge2;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.launcher.recent.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private static StatusBarNotification posted(Notification notification) {
        // Arguments are package and op package "com.chat", id 9, tag "t", uid 0, pid 0, the
        // current user, no override group and post time 1234.
        return new StatusBarNotification("com.chat", "com.chat", 9, "t", 0, 0, notification,
                Process.myUserHandle(), null, 1234L);
    }

    private static Notification.Builder builder() {
        // Channel "c" is only a label that the builder needs.
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "c");
    }

    @Test
    public void postedNotificationBecomesATrimmedRow() {
        ItemInfo row = NotificationUtils.fromNotification(posted(
                builder().setContentTitle(" Ann ").setContentText("See you\n").build()));
        // Surrounding spaces and the trailing newline are stripped from both fields.
        assertEquals("Ann", row.title);
        assertEquals("See you", row.subtitle);
        assertEquals("com.chat", row.packageName);
        assertEquals(1234L, row.timestamp);
        // A StatusBarNotification key is built from user, package, id, tag and uid, not from
        // content, so a bare notification posted the same way has the same key.
        assertEquals(posted(new Notification()).getKey(), row.key);
    }

    @Test
    public void missingTitleAndTextFallBack() {
        // With no title or text set, the subtitle falls back to the big text and the title to
        // tickerText.
        Notification bigText = builder().setStyle(new Notification.BigTextStyle().bigText("long body")).build();
        bigText.tickerText = "Ticker";
        ItemInfo row = NotificationUtils.fromNotification(posted(bigText));
        assertEquals("Ticker", row.title);
        assertEquals("long body", row.subtitle);
        // A bare Notification has none of these fields, and both come back as empty strings rather
        // than null.
        ItemInfo empty = NotificationUtils.fromNotification(posted(new Notification()));
        assertEquals("", empty.title);
        assertEquals("", empty.subtitle);
    }
}
