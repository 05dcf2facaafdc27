/*
 * Checks the path AppLauncher.launchAppShortcut takes when only a package name is known: the
 * package's launcher activity is started through the package manager.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    /** With no launcher entry for the user, the app starts from its launch intent in a new task. */
    @Test
    public void appWithoutLauncherEntryStartsFromItsLaunchIntentAndUnknownOneIsSkipped() {
        Application context = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.app", "com.example.app.Main");
        // The shadow package manager gets an activity with a MAIN and LAUNCHER filter, which is
        // what a package's launch intent resolves to.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);

        // With the three null arguments, the package name is the only thing left to go on.
        AppLauncher.launchAppShortcut(context, "com.example.app", null, null, null);

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // The start comes from the application context, outside any activity's task, so the intent
        // must carry the new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppLauncher.launchAppShortcut(context, "com.example.missing", null, null, null);
        // A package with no such activity starts nothing and throws nothing.
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
