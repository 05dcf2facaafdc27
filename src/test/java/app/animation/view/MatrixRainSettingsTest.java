/*
 * Checks that matrix rain options saved in the "orbit_live_bg" preferences reach
 * BackgroundSettingsLoader and the widget state lines that BackgroundPrefs publishes, and that the
 * style 6 view from BackgroundPrefs.createView animates its columns and skips blanks in the saved
 * text. Preferences go in through the application context with a synchronous commit, then are read
 * back through the code under test.
 */
package app.animation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.backup.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MatrixRainSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedOptionsReachTheLoaderAndTheWidgetState() {
        // Nothing saved: empty text, 9 sp, theme colour.
        BackgroundSettings defaults = BackgroundSettingsLoader.load(context);
        assertEquals("", defaults.text);
        assertEquals(9, defaults.sizeSp);
        assertEquals(0, defaults.color);

        // Mode 0 is Context.MODE_PRIVATE, and commit writes before it returns, so the load on the
        // next line already sees the three values.
        context.getSharedPreferences("orbit_live_bg", 0).edit()
                .putString("matrix_rain_text", "ORBIT\nrain")
                .putInt("matrix_rain_size_sp", 14)
                .putInt("matrix_rain_color", 0xFF00FF41)
                .commit();
        BackgroundSettings saved = BackgroundSettingsLoader.load(context);
        assertEquals("ORBIT\nrain", saved.title);
        assertEquals(14, saved.progress);
        assertEquals(0xFF00FF41, saved.selectedColor);

        new BackgroundPrefs(context, 0).publishWidgetState(6, 1);
        String[] lines = AppUtils.readLines(6, context, "orbit_bg_style");
        assertEquals("6", lines[0]);
        assertEquals("14", lines[3]);
        // The text, newline and all, stays on its one line.
        String encoded = lines[5].substring(1);
        assertEquals("ORBIT\nrain", new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void styleSixRainsAndSpellsTheSavedText() {
        context.getSharedPreferences("orbit_live_bg", 0).edit().putString("matrix_rain_text", "HI YOU").commit();
        // The cast holds only while createView maps style 6 to MatrixRainPopup.
        MatrixRainPopup rain = (MatrixRainPopup) BackgroundPrefs.createView(context, 6);
        // An exact 1080 by 2000 measure and layout gives the view a size before start, so columns
        // have room to fall.
        rain.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rain.layout(0, 0, 1080, 2000);
        rain.start();
        // Two hundred 42 ms frames of RainTicker bring columns onto the view.
        for (int i = 0; i < 200; i++) {
            // Each call moves the main looper clock 42 ms and runs the tasks that fall due, so the
            // loop covers 8.4 seconds of animation.
            ShadowLooper.idleMainLooper(42, TimeUnit.MILLISECONDS);
        }
        boolean falling = false;
        // A column counts as falling only when it is active and its head has moved below the top
        // edge.
        for (RainColumn column : rain.columns) {
            falling |= column.active && column.headY > 0;
        }
        assertTrue(falling);
        // The blank between the words is no letter a column can flicker.
        assertEquals(6, rain.sourceCount);
        // "HI YOU" has six characters, so sourceCount 6 keeps a slot for the blank, and that slot,
        // index 2, holds null.
        assertEquals(null, rain.sources[2]);
        rain.stop();
        assertFalse(rain.running);
    }
}
