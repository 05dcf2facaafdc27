/*
 * Dispatches clicks on the vault security settings screen by a fixed action code: change or create
 * the PIN, toggle biometric unlock, open the locked-apps or hidden-apps screen, or confirm
 * disabling the vault. PIN-related actions go through the activity's openPinScreen with a mode and
 * a request code. The biometric toggle can only be reached once a PIN exists.
 */
package app.vault;

import app.home.DispatchRunnable;

import app.helpers.AppHelper;
import app.pulse.controls.PrimeDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.HiddenAppsActivity;
import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;
import zennotec.launcher.evviro.ui.security.VaultSecurityActivity;

/**
 * Click handlers for VaultSecurityActivity, selected by action.
 */
public final class VaultSecurityClickListener implements View.OnClickListener {

    public final int action;
    public final VaultSecurityActivity activity;

    public VaultSecurityClickListener(VaultSecurityActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VaultSecurityActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Verify the current PIN before changing it, or set one up.
                if (AppHelper.isVaultPinSet(activity)) {
                    activity.openPinScreen(2, R.string.action_change_pin, 802);
                } else {
                    activity.openPinScreen(0, 0, 801);
                }
                break;
            }
            case 1: {
                // Without a PIN, the click starts PIN setup instead of toggling. On a device that
                // cannot authenticate biometrically, it only shows a toast.
                if (!AppHelper.isVaultPinSet(activity)) {
                    activity.openPinScreen(0, 0, 801);
                } else if (!AppHelper.canAuthenticateBiometric(activity)) {
                    Toast.makeText(activity, R.string.vault_biometric_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    // The new value comes from the switch, and both the view and the stored
                    // setting are updated so they agree.
                    boolean newState = !activity.biometricSwitch.isChecked();
                    activity.biometricSwitch.setChecked(newState);
                    AppHelper.setVaultBiometricEnabled(activity, newState);
                }
                break;
            }
            case 2: {
                activity.startActivity(new Intent(activity, LockedAppsActivity.class));
                break;
            }
            case 3: {
                activity.startActivity(new Intent(activity, HiddenAppsActivity.class));
                break;
            }
            default: {
                PrimeDialog d = new PrimeDialog(activity);
                d.setTitle(R.string.vault_disable_title);
                d.setMessage(R.string.vault_disable_confirm);
                d.setSecondaryLabel(R.string.cancel);
                // Disabling runs only from the dialog's confirm button; cancelling leaves the
                // vault settings unchanged.
                d.setConfirmAction(R.string.vault_disable_action,
                        new DispatchRunnable(24, activity));
                d.highlighted = true;
                d.buildDialog();
                break;
            }
        }
    }
}
