/*
 * Checks that OrbitPackageReceiver deletes the cached file orbit_icons/<package>.svg on
 * ACTION_PACKAGE_REMOVED unless EXTRA_REPLACING is true. The receiver is tested both through the
 * registration MainActivity makes and by calling it directly. Its work runs on the static
 * executor, so each check first waits for that executor to drain.
 */
package zennotec.launcher.evviro.ui.customs.icons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OrbitPackageReceiverTest {

    /**
     * Calls onReceive directly with no registration, then blocks until the receiver's queued file
     * work has run.
     */
    private static void receive(Context context, Intent intent) throws Exception {
        new OrbitPackageReceiver().onReceive(context, intent);
        // The receiver's single worker runs jobs in order: this one ends after the receiver's job.
        OrbitPackageReceiver.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /** The home registers the receiver: an uninstall broadcast sent while it runs deletes the cached icon. */
    @Test
    public void homeReceivesTheSystemsUninstallBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file name is the package name from the broadcast URI plus ".svg", under orbit_icons
        // in the cache directory.
        File icon = new File(new File(context.getCacheDir(), "orbit_icons"), "com.example.left.svg");
        icon.getParentFile().mkdirs();
        icon.createNewFile();

        // The test never creates a receiver itself. The broadcast can only reach one through
        // MainActivity's setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.left")));
        // Idling the main looper delivers the broadcast to the registered receiver. The next line
        // then waits for the job it queued, as in receive.
        ShadowLooper.idleMainLooper();
        OrbitPackageReceiver.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertFalse(icon.exists());
    }

    /** An uninstall deletes the app's cached online icon; an update's removal keeps it. */
    @Test
    public void uninstallDeletesTheCachedIconButAnUpdateKeepsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "orbit_icons");
        dir.mkdirs();
        File icon = new File(dir, "com.example.gone.svg");
        icon.createNewFile();

        // With EXTRA_REPLACING set to true, the removal is part of an update, so the file has to
        // survive.
        receive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertTrue(icon.exists());

        // The same removal without the extra is a real uninstall and deletes the file.
        receive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        assertFalse(icon.exists());
    }
}
