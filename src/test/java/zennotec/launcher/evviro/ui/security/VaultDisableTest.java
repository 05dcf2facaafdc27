/*
 * Walks the security hub's disable card: it confirms a dialog, the hub starts VaultPinActivity for
 * a result in enter mode, and the test feeds back first a cancel and then a success. The
 * preferences are seeded before setup so the hub opens with a PIN set and the disable card
 * visible. A success removes the PIN and resets the fail count, and after pause and resume the
 * banner and card show the no-PIN state.
 */
package zennotec.launcher.evviro.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.AppHelper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** Turning the vault off from the security hub asks for the PIN, then forgets it. */
@RunWith(RobolectricTestRunner.class)
public class VaultDisableTest {

    @Test
    public void disableAsksForThePinThenWipesTheVault() {
        MainActivity.prefs = null;
        ActivityController<VaultSecurityActivity> controller = Robolectric.buildActivity(VaultSecurityActivity.class);
        // get before setup gives an instance that serves as a context for seeding preferences
        // before onCreate runs.
        VaultSecurityActivity hub = controller.get();
        // A stored hash and salt make isVaultPinSet true; a fail count of 2 lets the test observe
        // its reset to 0.
        MainActivity.getPrefs(hub).edit().putString("vault_pin_hash", "h").putString("vault_pin_salt", "s")
                .putInt("vault_fail_count", 2).commit();
        controller.setup();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.vaultCardDisable).getVisibility());

        hub.findViewById(R.id.vaultCardDisable).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(VaultPinActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The default of -1 makes a missing mode extra fail the check.
        assertEquals(VaultPinActivity.MODE_ENTER, asked.intent.getIntExtra(VaultPinActivity.EXTRA_MODE, -1));

        // A cancelled PIN check leaves the vault as it was.
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppHelper.isVaultPinSet(hub));

        // An OK result with an empty intent is enough for the hub to wipe the PIN.
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertFalse(AppHelper.isVaultPinSet(hub));
        assertEquals(0, MainActivity.getPrefs(hub).getInt("vault_fail_count", 0));
        // The banner and card are checked only after resume, so the assertions below read the
        // views as refreshed by that step.
        controller.pause().resume();
        assertEquals(hub.getString(R.string.vault_status_no_pin),
                ((TextView) hub.findViewById(R.id.vaultBannerTitle)).getText().toString());
        assertEquals(View.GONE, hub.findViewById(R.id.vaultCardDisable).getVisibility());
    }
}
