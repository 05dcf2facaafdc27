/*
 * Routes every click on the vault PIN screen through one listener whose fixed action code picks
 * the behaviour: remove the last digit, start biometric unlock, run the forgot-PIN flow, toggle
 * biometric unlock, or close with a success result. Each branch works on state owned by the
 * VaultPinActivity it holds, such as its entered-digit buffer and biometric switch. The forgot-PIN
 * branch hands off to VaultPinVerifier.
 */
package app.vault;

import app.pulse.controls.PrimeDialog;
import app.helpers.AppHelper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

/**
 * Click handlers for VaultPinActivity, selected by action.
 */
public final class VaultPinClickListener implements View.OnClickListener {

    public final int action;
    public final VaultPinActivity activity;

    public VaultPinClickListener(VaultPinActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VaultPinActivity activity = this.activity;
        // Any action outside 0 to 3 falls to the default branch, which finishes the screen with
        // RESULT_OK.
        switch (action) {
            case 0: {
                // Backspace button
                v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                StringBuilder e = activity.entered;
                // An empty buffer is left untouched, so repeated presses cannot underflow, and the
                // dots are redrawn only when a digit was actually removed.
                if (e.length() != 0) {
                    e.deleteCharAt(e.length() - 1);
                    activity.updateDots();
                }
                break;
            }
            case 1: {
                activity.startBiometric();
                break;
            }
            case 2: {
                KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                // A missing KeyguardManager counts as no secure lock, which selects the
                // informational dialog.
                boolean secure = (km != null && km.isKeyguardSecure());
                if (!secure) {
                    // No secure lock screen to fall back on.
                    PrimeDialog d = new PrimeDialog(activity);
                    d.setTitle(R.string.vault_forgot_pin_title);
                    d.setMessage(R.string.vault_forgot_pin_no_lock);
                    d.setConfirmAction(R.string.action_done, null);
                    d.buildDialog();
                } else {
                    // Offer to confirm the device credential instead of the PIN.
                    PrimeDialog d = new PrimeDialog(activity);
                    d.setTitle(R.string.vault_forgot_pin_title);
                    d.setMessage(R.string.vault_forgot_pin_body);
                    d.setSecondaryLabel(R.string.cancel);
                    // VaultPinVerifier action 2 falls to its default branch, which launches the
                    // system's device-credential confirmation.
                    d.setConfirmAction(R.string.vault_forgot_pin_action, new VaultPinVerifier(activity, 2));
                    d.buildDialog();
                }
                break;
            }
            case 3: {
                // The new value is taken from the switch itself and then written to both the view
                // and storage, so the two stay in step.
                boolean newState = !activity.biometricSwitch.isChecked();
                activity.biometricSwitch.setChecked(newState);
                AppHelper.setVaultBiometricEnabled(activity, newState);
                break;
            }
            default: {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
