package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherChooserAndPushTest {

    @Test
    public void fakeHomeClosesWhenStarted() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        FakeLauncherActivity a = Robolectric.buildActivity(FakeLauncherActivity.class, home).create().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void themePushPostsANotificationOpeningThatTheme() throws Exception {
        Bundle data = new Bundle();
        data.putString("from", "/topics/all");
        data.putString("title", "New theme");
        data.putString("body", "Aurora is out");
        data.putString("type", "theme");
        data.putString("theme_id", " aurora ");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The messaging library hands messages over on a worker thread.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        worker.start();
        worker.join();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(302);
        assertEquals("New theme", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Aurora is out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PremiumThemePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("aurora", open.getStringExtra("theme_id"));
    }
}
