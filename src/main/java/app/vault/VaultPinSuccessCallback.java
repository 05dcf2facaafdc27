package app.vault;

import app.icons.IconBadge;

import androidx.biometric.BiometricPrompt;
import app.helpers.AppHelper;

import android.app.Activity;

import zennotec.launcher.evviro.ui.security.VaultPinActivity;

/**
 * Success callback for the unlock of VaultPinActivity.
 */
public final class VaultPinSuccessCallback extends BiometricPrompt.AuthenticationCallback {

    public final VaultPinActivity activity;

    public VaultPinSuccessCallback(VaultPinActivity activity) {
        this.activity = activity;
    }

    /**
     * This follows the same steps as a valid PIN in VaultPinVerifier, so PIN and biometric unlock
     * end in the same state.
     */
    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // A successful unlock clears the failure count.
        VaultPinActivity activity = this.activity;
        AppHelper.clearVaultFailures(activity);

        // In change mode, continue with setting a new PIN.
        if (activity.mode == 2) {
            activity.state = 0;
            activity.updateUi();
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
