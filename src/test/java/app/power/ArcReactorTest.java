/*
 * Runs the launcher's main activity under Robolectric and exercises the arc reactor at the centre
 * of the circle home. Each test finds the home fragment's view, taps the reactor or reads its
 * drawn view, and checks the stored preferences, started activities and dialogs that follow.
 * Preferences live in shared static state, so each test clears MainActivity.prefs first and writes
 * what it needs through MainActivity.getPrefs before building the home. One test drives the
 * reactor's settings activity directly.
 */
package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.color2.AppListLoader;
import app.home.HomeFragment;
import zennotec.launcher.evviro.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The arc reactor at the centre of the circle home (HomeFragment) and its tap target picker. */
@RunWith(RobolectricTestRunner.class)
public class ArcReactorTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set by home() and read afterwards to see which activities the home started.
     */
    private MainActivity activity;

    @Before
    public void freshPrefs() {
        // The app keeps its preferences in a static: read them afresh from this test's app.
        MainActivity.prefs = null;
    }

    /**
     * Searches depth first through each fragment and its child fragments, returning the first
     * HomeFragment found, or null.
     */
    private static HomeFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
            HomeFragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * setup() takes the activity through to resumed and visible. The empty task blocks until
     * AppListLoader's executor has run it, and idling the looper then runs what was posted to the
     * main thread, so the home is built when its view is returned.
     */
    private View home() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return find(activity.getSupportFragmentManager()).getView();
    }

    /**
     * Registers a package with one activity, pkg.Main, answering a launcher intent, so app lookups
     * see it as launchable under the given label.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Only children holding a textViewLeft label count as picker rows; anything else in the
     * container is skipped.
     */
    private static List<View> rows(Dialog sheet) {
        ViewGroup list = sheet.findViewById(zennotec.launcher.evviro.R.id.arc_reactor_list_container_picker);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(zennotec.launcher.evviro.R.id.textViewLeft) != null) rows.add(row);
        }
        return rows;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(zennotec.launcher.evviro.R.id.textViewLeft)).getText().toString();
    }

    @Test
    public void firstTapPicksTheTargetAndLaunchesIt() throws Exception {
        install("com.anthropic.claude", "Claude");
        // The view tagged ANIM_RING_2 is the one that takes the reactor's taps.
        View reactor = home().findViewWithTag("ANIM_RING_2");

        reactor.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<View> rows = rows(sheet);
        // With one app installed the picker lists two rows, that app in the second.
        assertEquals(2, rows.size());
        assertEquals("Claude", label(rows.get(1)));
        rows.get(1).performClick();

        assertFalse(sheet.isShowing());
        assertEquals("com.anthropic.claude", MainActivity.getPrefs(context).getString("arc_reactor_tap_pkg", null));
        // Picking stores the package, closes the sheet and starts the app at once.
        assertEquals("com.anthropic.claude", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Later taps launch the stored target directly.
        reactor.performClick();
        assertEquals("com.anthropic.claude", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // No new dialog was made, so the latest one is still the first sheet.
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
    }

    @Test
    public void targetNoLongerInstalledIsClearedAndThePickerReopens() throws Exception {
        // Stores both package and class of a target that is not installed.
        MainActivity.getPrefs(context).edit().putString("arc_reactor_tap_pkg", "gone.app")
                .putString("arc_reactor_tap_cls", "gone.app.Main").commit();
        View reactor = home().findViewWithTag("ANIM_RING_2");
        // As on a device, starting an activity nothing provides fails.
        shadowOf(context).checkActivities(true);
        reactor.performClick();

        // The failed start clears the stored package and shows the picker again.
        assertFalse(MainActivity.getPrefs(context).contains("arc_reactor_tap_pkg"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedStyleIsDrawnUnlessItNeedsPrime() throws Exception {
        MainActivity.getPrefs(context).edit().putString("arc_reactor_style", "core").commit();
        // With a free style stored, the home adds a drawn reactor under the ARC_REACTOR_DRAWN tag.
        ImageView drawn = home().findViewWithTag("ARC_REACTOR_DRAWN");
        assertTrue(drawn.getDrawable() instanceof SpinnerDial);

        // hex is a Prime style: without Prime the home keeps the classic rings.
        MainActivity.getPrefs(context).edit().putString("arc_reactor_style", "hex").commit();
        // A second activity is built, so the new style is read afresh.
        View home = home();
        assertNull(home.findViewWithTag("ARC_REACTOR_DRAWN"));
        assertNotNull(home.findViewWithTag("ANIM_RING_1"));
    }

    @Test
    public void settingsScreenAppliesFreeStylesOnlyPreviewsPrimeOnesAndSwitchesTheReactorOff() {
        // The controller is kept so the screen can be stopped and started again below.
        org.robolectric.android.controller.ActivityController<zennotec.launcher.evviro.ui.settings.ArcReactorActivity> screen =
                Robolectric.buildActivity(zennotec.launcher.evviro.ui.settings.ArcReactorActivity.class).setup();
        zennotec.launcher.evviro.ui.settings.ArcReactorActivity settings = screen.get();
        // The preview box, once laid out, holds the drawn reactor of the stored style.
        assertTrue(settings.previewContainer.getHeight() > 0);
        assertTrue(settings.previewContainer.getChildCount() > 0);
        // The style list has its heading, and "Hide after" reads a duration (default: never).
        assertEquals("Style", ((TextView) settings.findViewById(zennotec.launcher.evviro.R.id.arcReactorStyleTitle)).getText().toString());
        TextView hideAfter = settings.autoStopOption.findViewById(zennotec.launcher.evviro.R.id.sliderValue);
        assertEquals("Never", hideAfter.getText().toString());
        ((android.widget.SeekBar) settings.autoStopOption.findViewById(zennotec.launcher.evviro.R.id.seekBar)).setProgress(0);
        // Slider position 0 reads as the shortest delay.
        assertEquals("30 seconds", hideAfter.getText().toString());
        // Cells follow ArcReactorStyles.STYLES: 1 is core (free), 4 is hex (Prime).
        settings.styleList.getChildAt(1).performClick();
        // Tapping a free cell stores its style at once and marks the cell selected.
        assertEquals("core", ArcReactorStyles.loadStoredStyle(context));
        assertTrue(settings.styleList.getChildAt(1).isSelected());

        settings.styleList.getChildAt(4).performClick();
        screen.stop().start();
        // Tapping a Prime cell and restarting the screen leaves core stored.
        assertEquals("core", ArcReactorStyles.loadStoredStyle(context));

        ((android.widget.CompoundButton) settings.primaryOptions.getChildAt(0)
                .findViewById(zennotec.launcher.evviro.R.id.toggleSwitch)).setChecked(false);
        // Switching the first primary option off stores the reactor as disabled and disables the
        // style cells.
        assertFalse(MainActivity.getPrefs(context).getBoolean("arc_reactor_enabled", true));
        assertFalse(settings.styleList.getChildAt(1).isEnabled());
    }

    @Test
    public void monogramStyleDrawsTheStoredMonogram() throws Exception {
        // The monogram style (Prime) with the text the settings screen's monogram dialog stores.
        MainActivity.getPrefs(context).edit().putBoolean("orbit_prime", true)
                .putString("arc_reactor_style", "monogram")
                .putString("arc_reactor_monogram", " Stark ").commit();
        ImageView drawn = home().findViewWithTag("ARC_REACTOR_DRAWN");
        assertTrue(drawn.getDrawable() instanceof ArcReactorView);
        // The stored text comes back trimmed and upper-cased.
        assertEquals("STARK", ((ArcReactorView) drawn.getDrawable()).monogram);
    }
}
