/*
 * Seeds the ObjectWrapper store with home and recent lists that name one installed and one
 * uninstalled package. It then opens UninstallOtherAppsActivity for the uninstalled one. The
 * screen must start the system uninstall for a result. On RESULT_OK it must empty that app's home
 * slot in place, drop its recent entry and finish, leaving the kept app untouched.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.ui.MainActivity;

/** The uninstall screen the app menus open. */
@RunWith(RobolectricTestRunner.class)
public class UninstallOtherAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        // The preferences holder is static, so it is cleared to make the screen read this test's
        // app afresh.
        MainActivity.prefs = null;
    }

    /** After the system uninstall, home slots of apps gone are emptied and their recent entry dropped. */
    @Test
    public void uninstallClearsTheGoneAppsHomeSlotAndRecentEntry() {
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.kept";
        // Only com.kept is registered with the shadow package manager. com.gone never is, so once
        // the result arrives it counts as no longer installed.
        shadowOf(context.getPackageManager()).installPackage(kept);
        ObjectWrapper store = new ObjectWrapper(context);
        // Home entries have the form TAG_APP//package//activity//user. The gone app sits at index
        // 0, so the test can check that its slot keeps its position.
        store.putStringList("home_apps_list", new ArrayList<>(List.of(
                "TAG_APP//com.gone//com.gone.Main//0", "TAG_APP//com.kept//com.kept.Main//0")));
        // Recent entries have the shorter form package//activity.
        store.putStringList("RECENT_APPS", new ArrayList<>(List.of("com.kept//com.kept.Main", "com.gone//com.gone.Main")));

        Intent start = new Intent(context, UninstallOtherAppsActivity.class).putExtra("package_name", "com.gone");
        UninstallOtherAppsActivity screen = Robolectric.buildActivity(UninstallOtherAppsActivity.class, start).setup().get();
        // The uninstall must have been started for a result during setup, or this returns no
        // request to inspect.
        ShadowActivity.IntentForResult uninstall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.gone", uninstall.intent.getDataString());

        // This feeds RESULT_OK with no data back through the activity's result handling, acting as
        // the system uninstaller.
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        // The gone app's slot becomes the empty-slot marker instead of being removed, so the list
        // still holds two entries in their original order.
        assertEquals(List.of("tag_empty@tag_empty", "TAG_APP//com.kept//com.kept.Main//0"),
                store.getStringList("home_apps_list"));
        assertEquals(List.of("com.kept//com.kept.Main"), store.getStringList("RECENT_APPS"));
        assertTrue(screen.isFinishing());
    }

}
