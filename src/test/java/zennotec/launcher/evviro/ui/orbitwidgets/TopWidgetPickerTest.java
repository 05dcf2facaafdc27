/*
 * Robolectric test of the top widget style picker. It checks the order of the style cards, which
 * one is checked and which are locked, and what each card's live preview shows. It then taps a
 * locked card without paying and checks that the preview state goes to the shared prefs and that
 * MainActivity is started with that style.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TopWidgetPickerTest {

    /**
     * Clears the statics that outlive a test's application, so prefs and broadcasts from an
     * earlier test are not reused.
     */
    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void unpaidPickOfALockedStylePreviewsItOnTheHomeScreen() {
        TopWidgetPickerActivity a = Robolectric.buildActivity(TopWidgetPickerActivity.class).setup().get();
        LinearLayout list = a.findViewById(R.id.top_widget_picker_style_list_populate_style_list);
        // One card per style, in tab order 0, 1, 2, 6, 3, 4, 5; the saved style 0 is checked.
        assertEquals(7, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.top_widget_picker_populate_style_list_1).getVisibility());
        // Tab order maps card index to style: index 0 is style 0, index 3 is style 6, index 4 is
        // style 3 and index 5 is style 4. So card 4 holds style 3, which is unchecked.
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.top_widget_picker_populate_style_list_1).getVisibility());
        // Unpaid: styles 3, 4 and 5 carry the lock badge, style 6 does not.
        View card3 = list.getChildAt(4);
        assertEquals(a.getString(R.string.top_style_3_name),
                ((TextView) card3.findViewById(R.id.top_widget_picker_title_populate_style_list)).getText().toString());
        assertEquals(View.VISIBLE, card3.findViewById(R.id.top_widget_picker_badge_populate_style_list).getVisibility());
        // Card index 3 holds style 6, which has no lock badge.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.top_widget_picker_badge_populate_style_list).getVisibility());

        // Each card's live preview shows its own style only: style 0 its clock, weather and gauges,
        // style 4 its forecast arc.
        TopStyleLivePreview normal = list.getChildAt(0).findViewById(R.id.top_widget_picker_populate_style_list_2);
        assertTrue(shows(normal, R.id.top_widget_temperature));
        assertTrue(shows(normal, R.id.top_widget_seek_bar_memory));
        // Each gauge holds a fixed sample value: 62 for memory, 47 for storage, 78 for the status
        // gauge. The text lines are checked against these numbers.
        assertEquals(62, ((ArcSeekBar) normal.contentView.findViewById(R.id.top_widget_seek_bar_memory)).getProgress());
        // The gauges' lines read as the home's do (RAM, storage, battery), each with its sample figure.
        assertEquals("RAM 62%", text(normal, R.id.top_widget_memory));
        assertEquals(47, ((ArcSeekBar) normal.contentView.findViewById(R.id.top_widget_seek_bar_storage)).getProgress());
        assertEquals("Storage 47%", text(normal, R.id.top_widget_status));
        assertEquals(78, ((ArcSeekBar) normal.contentView.findViewById(R.id.top_widget_seek_bar_status)).getProgress());
        assertEquals("Battery: 78%", text(normal, R.id.top_widget_ram));
        // A view that is present but inside a hidden parent counts as not shown, because shows()
        // checks every ancestor.
        assertFalse(shows(normal, R.id.top_style_live_preview_1));
        assertFalse(shows(normal, R.id.topForecastArcView));
        // Card index 5 holds style 4.
        TopStyleLivePreview forecast = list.getChildAt(5).findViewById(R.id.top_widget_picker_populate_style_list_2);
        assertTrue(shows(forecast, R.id.topForecastArcView));
        assertFalse(shows(forecast, R.id.top_widget_temperature));
        assertFalse(shows(forecast, R.id.top_widget_seek_bar_memory));
        assertFalse(shows(forecast, R.id.topSunMoonView));

        card3.performClick();
        SharedPreferences prefs = MainActivity.getPrefs(a);
        assertTrue(prefs.getBoolean("top_style_preview_active", false));
        // The previewed style is 3, and the saved style 0 is kept in prefs beside it.
        assertEquals(3, prefs.getInt("top_style_preview_style", -1));
        assertEquals(0, prefs.getInt("top_style_preview_saved_style", -1));
        // The pick opens the home screen rather than saving, and passes the style as an int extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("orbit_preview_top_style", -1));
    }

    private static String text(TopStyleLivePreview preview, int id) {
        return ((TextView) preview.contentView.findViewById(id)).getText().toString();
    }

    /** Whether the preview's view of this id and every parent up to the preview's content are visible. */
    private static boolean shows(TopStyleLivePreview preview, int id) {
        // Walks from the view up through getParent and stops once the parent is not a View. A
        // missing id gives null, which fails instanceof at once.
        for (Object v = preview.contentView.findViewById(id); v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE) return false;
            // The content view's own visibility has already been checked on this step, so true
            // means the whole chain is visible.
            if (v == preview.contentView) return true;
        }
        // Reached when the view is missing or is not inside the preview's content.
        return false;
    }
}
