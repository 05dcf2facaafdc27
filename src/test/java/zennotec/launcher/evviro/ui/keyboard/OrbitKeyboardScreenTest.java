/*
 * Robolectric test of the keyboard settings screen. It starts OrbitKeyboardActivity with the badge
 * extra, turns the enable switch on and checks that the preference is written and the options
 * section goes from dimmed to full alpha. It then taps the HUD skin row and checks that the pick
 * is only held as a pending preview.
 */
package zennotec.launcher.evviro.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.orbit.callbacks.KeyboardTheme;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OrbitKeyboardScreenTest {

    @Before
    public void forgetEarlierTests() {
        // Statics outlive each test's application in one process, so the prefs holder and the
        // broadcast manager singleton are cleared before every test.
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Scans only the direct children and returns the first whose textViewLeft label matches;
     * contentEquals compares the label's CharSequence by content. A missing row throws, so the
     * test fails at the lookup and names the row.
     */
    private static View rowNamed(ViewGroup container, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView label = container.getChildAt(i).findViewById(R.id.textViewLeft);
            if (label != null && name.contentEquals(label.getText())) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void switchingOnSavesAndAnUnpaidSkinIsOnlyPreviewed() {
        // The settings row opens it with its badge flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrbitKeyboardActivity.class)
                .putExtra("from_badge", true);
        // setup() runs the lifecycle through resume, so views and click listeners exist before the
        // test touches them.
        OrbitKeyboardActivity a = Robolectric.buildActivity(OrbitKeyboardActivity.class, intent).setup().get();
        // Mode 0 is MODE_PRIVATE; this is the file the asserts read the screen's saves from.
        SharedPreferences prefs = a.getSharedPreferences("orbit_keyboard_prefs", 0);
        // Off by default: the options are dimmed.
        assertEquals(0.4f, a.enabledSection.getAlpha(), 0.001f);
        // Scoping the lookup to the enable container keeps another row's toggleSwitch from
        // matching.
        SwitchCompat enable = a.findViewById(R.id.orbit_keyboard_enable_container_create).findViewById(R.id.toggleSwitch);
        assertFalse(enable.isChecked());
        enable.performClick();
        // The false default makes this fail if nothing was written.
        assertTrue(prefs.getBoolean("orbit_keyboard_enabled", false));
        assertEquals(1f, a.enabledSection.getAlpha(), 0.001f);

        View hud = rowNamed(a.skinContainer, "HUD");
        assertEquals(View.VISIBLE, hud.findViewById(R.id.settings_category_badge_populate_category).getVisibility());
        hud.performClick();
        // Previewed, not stored, and the reset control appears.
        assertEquals(KeyboardTheme.HUD, a.pendingSkin);
        // The null default tells "never stored" apart from any stored skin.
        assertNull(prefs.getString("orbit_keyboard_skin", null));
        assertEquals(View.VISIBLE, a.resetSkinView.getVisibility());
    }
}
