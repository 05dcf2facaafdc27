/*
 * Checks that DispatchTask sends the local "load_first_time" broadcast on its first run only,
 * counting deliveries with a receiver on LocalBroadcastManager.
 */
package app.backup;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListLoadedTest {

    /** Only the first app list after install asks MainActivity to fill the home icons. */
    @Test
    public void firstLoadAloneSendsLoadFirstTime() {
        Context context = RuntimeEnvironment.getApplication();
        // A one element array lets the anonymous receiver raise the count from inside its
        // callback.
        int[] received = new int[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("load_first_time"));

        // Both runs get an empty list, 26 and the same context; the second run must not broadcast
        // again.
        new DispatchTask(new ArrayList<Object>(), 26, context).run();
        new DispatchTask(new ArrayList<Object>(), 26, context).run();
        // Runs anything posted to the main looper, so broadcasts that are queued rather than sent
        // at once are delivered before counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received[0]);
    }
}
