package zennotec.launcher.evviro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.statusbar.StatusBarStore;
import app.statusbar.StatusState;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The settings screens of ui.settings that the settings list opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static int selectorIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewLeft)).getDrawable()).getCreatedFromResId();
    }

    /** Picking landscape saves the mode, turns the screen and moves the check to that row. */
    @Test
    public void landscapeChoiceIsSavedAndApplied() {
        ScreenOrientationActivity screen = Robolectric.buildActivity(ScreenOrientationActivity.class,
                new Intent(app, ScreenOrientationActivity.class)).setup().get();
        // Rows auto, portrait, landscape with a divider between each.
        assertEquals(R.drawable.check_outline_filled, selectorIcon(screen.optionsLayout.getChildAt(0)));

        screen.optionsLayout.getChildAt(4).performClick();
        assertEquals(2, MainActivity.getPrefs(app).getInt("screen_orientation_mode", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(R.drawable.circle_outline_thin, selectorIcon(screen.optionsLayout.getChildAt(0)));
        assertEquals(R.drawable.check_outline_filled, selectorIcon(screen.optionsLayout.getChildAt(4)));
    }

    /** Unpaid, the reveal style is only previewed: the old style is kept and home shows the preview. */
    @Test
    public void unpaidRevealStyleIsPreviewedOnHome() {
        StatusBarActivity screen = Robolectric.buildActivity(StatusBarActivity.class,
                new Intent(app, StatusBarActivity.class)).setup().get();
        assertEquals(View.GONE, screen.togglesLayout.getVisibility());

        // Rows default, reveal, overlay with a divider between each.
        screen.optionsLayout.getChildAt(2).performClick();
        SharedPreferences prefs = MainActivity.getPrefs(app);
        assertTrue(prefs.getBoolean("status_bar_preview_active", false));
        assertEquals(0, prefs.getInt("status_bar_preview_saved_style", -1));
        assertEquals(1, prefs.getInt("status_bar_style", 0));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** The status bar shows the battery percent of the system's battery broadcast. */
    @Test
    public void previewBarShowsTheBroadcastBatteryPercent() {
        // The status providers are shared by every bar view: start them afresh for this screen.
        StatusBarStore.listeners.clear();
        StatusBarStore.entries = Collections.emptyList();
        StatusBarStore.state = new StatusState();
        StatusBarActivity screen = Robolectric.buildActivity(StatusBarActivity.class,
                new Intent(app, StatusBarActivity.class)).setup().get();
        // The window manager shows the screen's window (Robolectric leaves it hidden): the bar then
        // starts listening.
        ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        String shown = String.valueOf(screen.statusBarPreview.getContentDescription());
        assertTrue(shown, shown.endsWith(" 57%"));
    }
}
