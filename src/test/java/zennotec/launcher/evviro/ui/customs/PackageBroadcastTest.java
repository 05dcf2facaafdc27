/*
 * Checks that AppListener folds two quick scheduleUpdate calls into one local
 * "orbit_installed_apps_changed" broadcast. The first call is a removal and the second is an add.
 * The single broadcast must still carry removed=true, so a removal in the burst is not lost when a
 * later add follows it.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastTest {

    /** A burst that removes one app and adds another settles into one "installed apps changed". */
    @Test
    public void burstEndsInOneInstalledAppsChangedThatKeepsTheRemoval() {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        // The receiver stores every delivered intent, so the test can count deliveries as well as
        // read their extras.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("orbit_installed_apps_changed"));

        AppListener listener = new AppListener();
        listener.packageName = "com.example.gone";
        // The second argument marks this update as a removal. packageName is set before each call,
        // because each call reads the listener's current package.
        listener.scheduleUpdate(context, true);
        listener.packageName = "com.example.new";
        listener.scheduleUpdate(context, false);
        // The main looper is paused, so 400 ms of its time is advanced here to run whatever
        // delayed send the listener posted. Both updates must be settled inside this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(1, received.size());
        // The extra defaults to false here, so the assertion passes only if the merged broadcast
        // set removed to true.
        assertTrue(received.get(0).getBooleanExtra("removed", false));
    }
}
