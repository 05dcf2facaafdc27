/*
 * Tests drive VaultPinActivity by tapping its keypad and stepping the main looper, then read its
 * state, entered, firstPin and statusView fields alongside the stored preferences and AppHelper.
 * The state values seen are 0 while entering a new PIN, 1 while waiting for the repeat, 3 once set
 * and 2 when entering a stored PIN. They cover setting and confirming a PIN, a mismatched repeat,
 * the lockout after the fifth wrong PIN, and how the cooldown grows.
 */
package zennotec.launcher.evviro.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.AppHelper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The vault PIN screen: setting a PIN, unlocking with it, and the lockout after wrong PINs. */
@RunWith(RobolectricTestRunner.class)
public class VaultPinTest {

    /**
     * The index equals the digit: '7' - '0' = 7 selects btnDigit7, so the order must stay 0 to 9,
     * and a non-digit character would fall outside the array.
     */
    private static final int[] DIGITS = {
            R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
            R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9};

    @Before
    public void freshPrefs() {
        // MainActivity keeps the preferences of the first context it saw.
        MainActivity.prefs = null;
    }

    /**
     * setup runs the activity through create, start and resume, so it is ready for taps.
     */
    private static VaultPinActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VaultPinActivity.class)
                .putExtra(VaultPinActivity.EXTRA_MODE, mode);
        return Robolectric.buildActivity(VaultPinActivity.class, intent).setup().get();
    }

    /** Taps the digits of pin on the keypad and lets the delayed check run. */
    private static void type(VaultPinActivity activity, String pin) {
        for (char c : pin.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // 200 ms is the wait this test allows for the delayed PIN check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String status(VaultPinActivity activity) {
        return activity.statusView.getText().toString();
    }

    @Test
    public void pinIsSetThenUnlocksAndWrongPinsLockTheKeypad() {
        VaultPinActivity set = open(VaultPinActivity.MODE_SET);
        type(set, "1234");
        // State 1: the first entry is held and the activity waits for the repeat; state 3 after it
        // means the PIN is stored.
        assertEquals(1, set.state);
        type(set, "1234");
        assertEquals(3, set.state);
        SharedPreferences prefs = MainActivity.getPrefs(set);
        String hash = prefs.getString("vault_pin_hash", null);
        assertNotNull(hash);
        // The stored hash differs from the plain PIN.
        assertNotEquals("1234", hash);
        assertTrue(AppHelper.isVaultPinSet(set));

        VaultPinActivity enter = open(VaultPinActivity.MODE_ENTER);
        // A PIN is stored, so enter mode opens in state 2.
        assertEquals(2, enter.state);
        // Four wrong PINs neither finish nor lock the activity; after the fourth, the status warns
        // that one try is left.
        for (int strike = 1; strike <= 4; strike++) {
            type(enter, "9999");
            assertFalse(enter.isFinishing());
        }
        assertEquals(enter.getString(R.string.vault_pin_one_left), status(enter));
        // The fifth wrong PIN starts a cooldown and disables the digits.
        type(enter, "9999");
        assertTrue(AppHelper.getVaultCooldownRemaining(enter) > 0);
        assertFalse(enter.findViewById(R.id.btnDigit1).isEnabled());
        // Digits are ignored while locked: even the right PIN does nothing.
        enter.findViewById(R.id.btnDigit1).performClick();
        assertEquals(0, enter.entered.length());

        // The first lockout lasts 30 s; the countdown then frees the keypad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(enter.findViewById(R.id.btnDigit1).isEnabled());
        // The right PIN then finishes the activity with RESULT_OK and resets the fail count.
        type(enter, "1234");
        assertTrue(enter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
        assertEquals(0, prefs.getInt("vault_fail_count", 0));
    }

    @Test
    public void mismatchedRepeatRestartsSetup() {
        VaultPinActivity set = open(VaultPinActivity.MODE_SET);
        type(set, "1234");
        type(set, "4321");
        // A mismatch returns the activity to state 0, drops the first PIN and shows the mismatch
        // message.
        assertEquals(0, set.state);
        assertNull(set.firstPin);
        assertEquals(set.getString(R.string.vault_pin_mismatch), status(set));
        assertFalse(AppHelper.isVaultPinSet(set));
        // Enter without a stored PIN falls back to setting one.
        assertEquals(0, open(VaultPinActivity.MODE_ENTER).state);
    }

    @Test
    public void cooldownDoublesFromTheFifthStrikeUpToHalfAnHour() {
        VaultPinActivity set = open(VaultPinActivity.MODE_SET);
        type(set, "2468");
        type(set, "2468");
        SharedPreferences prefs = MainActivity.getPrefs(set);
        VaultPinActivity enter = open(VaultPinActivity.MODE_ENTER);
        // Cooldown is 30 s × 2^(strike − 5), capped at 30 min: the 6th strike gives 60 s, the 10th
        // gives 30 × 32 = 960 s = 16 min, and the 15th would give 30720 s, which is capped to 1800
        // s.
        long[] expectedSeconds = {60, 16 * 60, 30 * 60};
        int[] strikesBefore = {5, 9, 14};
        for (int i = 0; i < strikesBefore.length; i++) {
            // Writing the fail count stands for the earlier strikes. Removing the cooldown end
            // means the wrong PIN is checked rather than ignored while locked.
            prefs.edit().putInt("vault_fail_count", strikesBefore[i]).remove("vault_cooldown_until").commit();
            type(enter, "0000");
            long remaining = AppHelper.getVaultCooldownRemaining(enter);
            // Remaining time must lie in (expected − 2000, expected] ms; for 60 s that is 58001 to
            // 60000 ms, which allows for the time between the lockout starting and this read.
            assertTrue("strike " + (strikesBefore[i] + 1) + ": " + remaining,
                    remaining <= expectedSeconds[i] * 1000 && remaining > expectedSeconds[i] * 1000 - 2000);
        }
    }
}
