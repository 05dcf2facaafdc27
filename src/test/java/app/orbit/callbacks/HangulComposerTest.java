package app.orbit.callbacks;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;

/** The Korean layout of the Orbit keyboard composes typed jamo into syllables in the field. */
@RunWith(RobolectricTestRunner.class)
public class HangulComposerTest {

    @After
    public void restoreSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("orbit_keyboard_prefs", 0).edit().clear().commit();
    }

    @Test
    public void typedJamoComposeSyllablesAndBackspaceUndoesTheLastOne() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("orbit_keyboard_prefs", 0).edit().putBoolean("orbit_keyboard_enabled", true)
                .putString("orbit_keyboard_layout", "korean_2set").commit();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        EditText field = new EditText(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        activity.setContentView(root);
        OrbitKeyboardController keyboard = OrbitKeyboardController.attach(field, null);
        keyboard.show();
        OrbitKeyboardView view = keyboard.keyboardView;
        view.layoutKeys(1080f);

        OrbitKeyboardTypingTest.tap(view, 1, "ㅎ");
        assertEquals("ㅎ", field.getText().toString());
        OrbitKeyboardTypingTest.tap(view, 1, "ㅏ");
        OrbitKeyboardTypingTest.tap(view, 1, "ㄴ");
        assertEquals("한", field.getText().toString());
        // backspace takes the final back off the syllable, not the whole character
        OrbitKeyboardTypingTest.tap(view, 3, null);
        assertEquals("하", field.getText().toString());
        // a vowel after a final moves the final over as the next syllable's lead
        OrbitKeyboardTypingTest.tap(view, 1, "ㄴ");
        OrbitKeyboardTypingTest.tap(view, 1, "ㅗ");
        assertEquals("하노", field.getText().toString());
        // two vowels that pair make one compound vowel
        OrbitKeyboardTypingTest.tap(view, 1, "ㅏ");
        assertEquals("하놔", field.getText().toString());
    }
}
