/*
 * Drives RecentAppsFragment against packages registered in Robolectric's package manager and
 * launch lists written through ObjectWrapper under "RECENT_APPS" and "hidden_apps_list". Each test
 * writes its data before the fragment is committed, because the fragment reads it as it comes up.
 * The tests then read the result from the fragment's static views, which are shared across tests
 * like the static MainActivity.prefs. The checks cover newest-first order, the eight-card limit,
 * left-out hidden or uninstalled apps, styled labels and the empty case.
 */
package app.launcher.recent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsFragmentTest {

    /**
     * Registers a package whose label comes from nonLocalizedLabel, so the package manager can
     * give the label without any resources. The same text also goes into the name field.
     */
    private static void install(Context context, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the second child of each card in the static flow as its label TextView. This depends
     * on the card layout keeping the label at index 1.
     */
    private static List<String> shownNames() {
        List<String> names = new ArrayList<>();
        ViewGroup flow = RecentAppsFragment.recentAppsFlow;
        for (int i = 0; i < flow.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) flow.getChildAt(i);
            names.add(((TextView) card.getChildAt(1)).getText().toString());
        }
        return names;
    }

    /**
     * Launch records ("package//class//serial", appended so the list runs oldest to newest) show as
     * cards, newest first, when the fragment resumes; hidden packages and packages no longer
     * installed are left out.
     */
    @Test
    public void recordedLaunchesShowAsCardsWithoutHiddenOrRemovedApps() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.alpha", "Alpha");
        install(context, "com.example.beta", "Beta");
        install(context, "com.example.secret", "Secret");
        // The setting is read through a prefs object cached statically across tests.
        MainActivity.prefs = null;
        ObjectWrapper store = new ObjectWrapper(context);
        // The records run oldest to newest. "gone" is never installed, so it stands for an app
        // removed since it was launched.
        store.putStringList("RECENT_APPS", new ArrayList<>(Arrays.asList(
                "com.example.alpha//com.example.alpha.Main//0",
                "com.example.secret//com.example.secret.Main//0",
                "com.example.gone//com.example.gone.Main//0",
                "com.example.beta//com.example.beta.Main//0")));
        // The hidden entry is upper case while the package is lower case, so hiding must match
        // without regard to case for Secret to be left out.
        store.putStringList("hidden_apps_list", new ArrayList<>(Arrays.asList("COM.EXAMPLE.SECRET")));

        // setup() takes the activity through to resumed, so the fragment committed below goes
        // straight through its own resume.
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        RecentAppsFragment fragment = new RecentAppsFragment();
        // commitNow runs the transaction synchronously, so the cards exist by the time they are
        // asserted.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertEquals(View.VISIBLE, RecentAppsFragment.recentAppsContainer.getVisibility());
        // Reversing the four records gives beta, gone, secret, alpha. Dropping the uninstalled and
        // the hidden ones leaves Beta then Alpha.
        assertEquals(Arrays.asList("Beta", "Alpha"), shownNames());
    }

    /** Past eight launches the eight newest show, the newest first. */
    @Test
    public void pastEightLaunchesTheNewestShow() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity.prefs = null;
        ArrayList<String> launches = new ArrayList<>();
        // Nine records from app0 (oldest) to app8 (newest), each with an installed package.
        for (int i = 0; i < 9; i++) {
            install(context, "com.example.app" + i, "App " + i);
            launches.add("com.example.app" + i + "//com.example.app" + i + ".Main//0");
        }
        ObjectWrapper store = new ObjectWrapper(context);
        store.putStringList("RECENT_APPS", launches);
        store.putStringList("hidden_apps_list", new ArrayList<>());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecentAppsFragment()).commitNow();

        // Only eight cards show, so app0, the oldest of the nine, is the one left out.
        assertEquals(Arrays.asList("App 8", "App 7", "App 6", "App 5", "App 4", "App 3", "App 2", "App 1"),
                shownNames());
    }

    /** An app whose label is styled text shows its card with that text. */
    @Test
    public void styledLabelShowsAsText() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity.prefs = null;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bold";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The label is a SpannedString rather than a String, so the card has to show its plain
        // text.
        info.applicationInfo.nonLocalizedLabel = new SpannedString("Bold");
        shadowOf(context.getPackageManager()).installPackage(info);
        ObjectWrapper store = new ObjectWrapper(context);
        store.putStringList("RECENT_APPS", new ArrayList<>(Arrays.asList("com.example.bold//com.example.bold.Main//0")));
        store.putStringList("hidden_apps_list", new ArrayList<>());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecentAppsFragment()).commitNow();

        // The card text compares as "Bold" once it is turned into a String.
        assertEquals(Arrays.asList("Bold"), shownNames());
    }

    /** With no launches recorded the recent section is hidden. */
    @Test
    public void noRecordsHideTheRecentSection() {
        // This test writes no launch records before committing the fragment.
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecentAppsFragment()).commitNow();
        // Runs work posted to the main looper, so any visibility change made after the commit
        // lands before the check.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, RecentAppsFragment.recentAppsContainer.getVisibility());
    }
}
