/*
 * Drives the Orbit keyboard the way a finger would: each test attaches the controller to a plain
 * EditText, shows it, lays out its keys at a fixed width, then taps key regions by type and checks
 * the text the field ends up with. The tap helper is also called from the Hangul test, so both
 * rely on its lookup by type and output.
 */
package app.orbit.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;

/** Tapping the Orbit keyboard writes into the field it is attached to. */
@RunWith(RobolectricTestRunner.class)
public class OrbitKeyboardTypingTest {

    /** Taps the key of that type (and output, where given) as a finger does. */
    static void tap(OrbitKeyboardView view, int type, String output) {
        // Takes the first region whose key matches. The types used here are 1 for characters, 3
        // for backspace, 5 for space and 6 for the editor action; output narrows type 1 to one
        // character.
        for (KeyRegion region : view.keys) {
            if (region.key.type == type && (output == null || output.equals(region.key.output))) {
                float x = region.bounds.centerX(), y = region.bounds.centerY();
                long now = SystemClock.uptimeMillis();
                // Down and up at the same point and time make a plain tap at the key's centre,
                // with no movement between them.
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Failing loudly here keeps a missing key from passing as an unchanged field.
        throw new AssertionError("no key " + type + " " + output);
    }

    @Test
    public void tappedKeysEditTheFieldAndEnterRunsItsAction() {
        Context app = RuntimeEnvironment.getApplication();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        EditText field = new EditText(activity);
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A one-element array lets the listener lambda record the action id; -1 means it never
        // fired.
        int[] action = {-1};
        field.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        activity.setContentView(root);

        // Attaching gives null until the keyboard is switched on in its own preferences.
        assertNull(OrbitKeyboardController.attach(field, null));
        app.getSharedPreferences("orbit_keyboard_prefs", 0).edit().putBoolean("orbit_keyboard_enabled", true).commit();
        OrbitKeyboardController keyboard = OrbitKeyboardController.attach(field, null);
        keyboard.show();
        OrbitKeyboardView view = keyboard.keyboardView;
        // Key bounds come from this layout pass; without it the regions would have no centres to
        // tap.
        view.layoutKeys(1080f);

        tap(view, 1, "h");
        tap(view, 1, "i");
        tap(view, 5, null);
        tap(view, 1, "a");
        assertEquals("hi a", field.getText().toString());
        tap(view, 3, null);
        assertEquals("hi ", field.getText().toString());
        // the cursor moved to the start: a letter goes there
        field.setSelection(0);
        tap(view, 1, "o");
        assertEquals("ohi ", field.getText().toString());

        tap(view, 6, null);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
        assertFalse(keyboard.visible);
        // More regions than the 26 letters means the page also carries its other keys.
        assertTrue(view.keys.size() > 26);
    }
}
