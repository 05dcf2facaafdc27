package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.AppUtils;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.home.AppDrawerFragment;
import app.home.DiyColorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home: its app drawer shows the installed launcher apps, its drawer sheet, the rate prompt, the DIY colour editor and the tutorial button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.LabelShadow.class)
public class MainActivityTest {

    /**
     * LauncherActivityInfo.getLabel trims characters the font has no glyph for; Robolectric's
     * legacy Paint has no glyphs, so every label came back as the package name. A device has them.
     */
    @Implements(LauncherActivityInfo.class)
    public static class LabelShadow {
        @RealObject
        private LauncherActivityInfo real;

        @Implementation
        protected CharSequence getLabel() {
            return real.getActivityInfo().nonLocalizedLabel;
        }
    }

    private static final String[] LABELS = {"Alpha Notes", "Beta Maps", "Gamma Chat"};

    @Test
    public void homeShowsInstalledApps() throws Exception {
        Screens.installApps(LABELS);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer loads on AppListLoader's worker thread and posts the list back to the main
        // looper: wait for the worker, then run what it posted.
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        List<String> loaded = new ArrayList<>();
        for (Object app : AppDrawerFragment.apps) {
            loaded.add(((AppListLoader) app).label);
        }
        for (String label : LABELS) {
            assertTrue(label + " in " + loaded, loaded.contains(label));
        }
        assertTrue(activity.findViewById(zennotec.launcher.evviro.R.id.apps_list).isShown());
        List<String> shown = new ArrayList<>();
        texts(AppDrawerFragment.appList, shown);
        assertTrue("drawer rows " + shown, shown.contains(LABELS[0]));
    }

    /** The rate prompt shows once it is due; back shakes it, and only a second back within 2 s closes it. */
    @Test
    public void duePromptToRateShowsAndOnlyASecondBackCloses() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity.prefs = null;
        AppUtils.reviewPromptShown = false;
        MainActivity.getPrefs(context).edit().putLong("rate_next_ask_at", 1L).commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Under Robolectric the start runs past the prompt's 1.5 s delay before the window has
        // focus, so that first check lets it pass; coming back to the focused home asks again.
        home.windowFocusChanged(true);
        home.pause().resume();
        // The prompt is posted 1.5 s after the home resumes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(zennotec.launcher.evviro.R.string.settings_category_ratings_row_subtitle),
                ((TextView) prompt.findViewById(zennotec.launcher.evviro.R.id.title)).getText().toString());
        assertEquals(1, MainActivity.getPrefs(context).getInt("rate_ask_count", 0));
        assertFalse(shadowOf(prompt).isCancelable());
        back(prompt);
        assertTrue(prompt.isShowing());
        back(prompt);
        assertFalse(prompt.isShowing());
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The do-it-yourself colour editor opens over the home with its four colours and their labels. */
    @Test
    public void diyColourEditorOpensWithTheFourColours() {
        MainActivity.prefs = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An overlay closed with its animation brings up the editor (MainActivityTask 6).
        activity.dismissOverlay(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        DiyColorFragment editor = (DiyColorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("diy_mode_frag").getChildFragmentManager().findFragmentByTag("diy_colors_frag");
        assertEquals(String.format("#%06X", 0xFFFFFF & OrbitUtils.getColor1(activity)), editor.swatch1Text.getText().toString());
        assertEquals(String.format("#%06X", 0xFFFFFF & OrbitUtils.getColor4Text(activity)), editor.swatch4Text.getText().toString());
        assertEquals(activity.getString(zennotec.launcher.evviro.R.string.diy_swatch1_label),
                ((TextView) editor.getView().findViewById(zennotec.launcher.evviro.R.id.diy_swatch1_label)).getText().toString());
        assertEquals(View.VISIBLE, editor.colorQuotaText.getVisibility());
        assertTrue(editor.swatch1Row.getHeight() > 0);
    }

    /** The home opens with no tutorial hint; its tutorial button starts the tutorial at the first tap and ends it at the next. */
    @Test
    public void tutorialButtonStartsTheTutorialAtTheFirstTap() {
        MainActivity.prefs = null;
        MainActivity.tutorialShowing = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView hint = activity.findViewById(zennotec.launcher.evviro.R.id.hintTitle);
        assertFalse(hint.isShown());
        assertEquals("Start Tutorial", activity.tutorialButton.getText().toString());

        activity.tutorialButton.performClick();
        assertTrue(activity.tutorialOverlay.isShown());
        assertTrue(hint.isShown());
        assertEquals(activity.getString(zennotec.launcher.evviro.R.string.tutorial_swipe_desc), hint.getText().toString());
        assertEquals("End Tutorial", activity.tutorialButton.getText().toString());

        activity.tutorialButton.performClick();
        assertFalse(activity.tutorialOverlay.isShown());
        assertEquals("Start Tutorial", activity.tutorialButton.getText().toString());
    }

    /** The drawer's settings sheet: its sort rows are labelled, and the tapped one is stored and ticked. */
    @Test
    public void drawerSheetSortsByTheTappedRow() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity.prefs = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        zennotec.launcher.evviro.ui.pages.SlotChromeView chrome = AppDrawerFragment.slotChrome;
        View menu = chrome.rail != null ? chrome.rail : chrome.buttonContainer != null ? chrome.buttonContainer : chrome.buttonImage;
        menu.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup byDate = sheet.findViewById(zennotec.launcher.evviro.R.id.status_time_24hr);
        assertEquals(context.getString(zennotec.launcher.evviro.R.string.drawer_sheet_sort_date),
                ((TextView) byDate.getChildAt(0)).getText().toString());
        byDate.performClick();
        assertFalse(MainActivity.getPrefs(context).getBoolean("alpha_date_list", true));
        assertEquals(View.VISIBLE, sheet.findViewById(zennotec.launcher.evviro.R.id.status_time_24hr_check).getVisibility());
        assertEquals(View.INVISIBLE, sheet.findViewById(zennotec.launcher.evviro.R.id.status_time_12hr_check).getVisibility());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
