/*
 * Sends a package-added broadcast to AppListener and records, through a local receiver, which of
 * four app-list actions follow. The AppListLoader cache is seeded first so its clearing can be
 * seen. The main looper then runs for 400 ms so broadcasts queued after onReceive returns are
 * delivered before the check.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.color2.AppListLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.ui.customs.AppListener;

@RunWith(RobolectricTestRunner.class)
public class PackageUpdateTaskTest {

    /** A new app refreshes the app lists but leaves the home icons and categories alone. */
    @Test
    public void installedAppUpdatesTheListsWithoutReloadingHome() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("orbit_installed_apps_changed");
        filter.addAction("search_apps_update");
        filter.addAction("load_home_icons");
        filter.addAction("reload_cat");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each action is logged, with " removed" added when that extra is set, so an added
                // package must show no such mark.
                received.add(intent.getAction() + (intent.getBooleanExtra("removed", false) ? " removed" : ""));
            }
        }, filter);
        // A non-null cache with a current time, so finding it null afterwards shows the receiver
        // cleared it.
        AppListLoader.cachedApps = new ArrayList();
        AppListLoader.cacheTime = System.currentTimeMillis();

        new AppListener().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        assertNull(AppListLoader.cachedApps);
        // LocalBroadcastManager delivers on the main looper, so this runs everything posted within
        // the next 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Exactly two actions arrive, search_apps_update before orbit_installed_apps_changed, with
        // no home-icon or category reload.
        assertEquals(List.of("search_apps_update", "orbit_installed_apps_changed"), received);
    }
}
