/*
 * Shows the vault settings hub. onCreate binds five views to VaultSecurityClickListener codes 0 to
 * 4, and onResume rebuilds every status text and toggle from stored state each time the screen
 * comes back. Whether a PIN is set drives the banner, the PIN card text, whether the biometric
 * toggle can be used, and whether the disable card shows. openPinScreen starts VaultPinActivity
 * for a result; onActivityResult acts only on codes 802 and 803, either showing a toast or
 * deleting the stored vault preference keys.
 */
package zennotec.launcher.evviro.ui.security;

import androidx.core.content.ContextCompat;

import app.vault.VaultSecurityClickListener;

import app.pulse.controls.OrientationViews;

import app.color2.OrbitUtils;

import app.helpers.AppHelper;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Security hub — entry point for PIN setup, biometric toggle, App Hider and App Locker.
 */
public class VaultSecurityActivity extends AppCompatActivity {

    /** Reason value meaning "no reason given". */
    public static final int NO_REASON = 0;

    /**
     * These are the request codes onActivityResult acts on; results for any other code are
     * ignored.
     */
    private static final int REQ_SET_HIDER     = 802;
    private static final int REQ_DISABLE_VAULT = 803;
    public Typeface                   typeface;

    /**
     * Kept as a field so onResume can set both its enabled state and its checked state.
     */
    public SwitchCompat biometricSwitch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        var ab = getSupportActionBar();
        if (ab != null) ab.hide();

        setContentView(R.layout.activity_vault_security);
        View root = findViewById(R.id.vaultRoot);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);

        typeface = OrbitUtils.getAppTypeface(this);
        OrientationViews.setTypefaceKeepStyle(root,typeface);
        OrientationViews.setToolbarTitle(this, getString(R.string.colorConfigurationPages), null);

        biometricSwitch = findViewById(R.id.switchBiometric);
        // Each view gets its own listener with a code from 0 to 4, and this activity is passed in
        // so the listener can act on it.
        findViewById(R.id.vaultCardPin)   .setOnClickListener(new VaultSecurityClickListener(this, 0));
        findViewById(R.id.layoutBiometricToggle).setOnClickListener(new VaultSecurityClickListener(this, 1));
        findViewById(R.id.vaultCardHider) .setOnClickListener(new VaultSecurityClickListener(this, 2));
        findViewById(R.id.vaultCardLocker).setOnClickListener(new VaultSecurityClickListener(this, 3));
        findViewById(R.id.vaultCardDisable).setOnClickListener(new VaultSecurityClickListener(this, 4));

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Recomputed on every resume, not once in onCreate. onActivityResult runs before onResume,
        // so changes made there show as soon as the screen returns.
        boolean pinSet = AppHelper.isVaultPinSet(this);

        // Setup banner
        View banner        = findViewById(R.id.vaultSetupBanner);
        ImageView bannerIcon  = (ImageView)  findViewById(R.id.vaultBannerIcon);
        TextView  bannerTitle = (TextView)   findViewById(R.id.vaultBannerTitle);
        TextView  bannerSub   = (TextView)   findViewById(R.id.vaultBannerSubtitle);

        banner.setBackgroundResource(pinSet ? R.drawable.bg_vault_banner_done : R.drawable.bg_vault_banner_warn);
        bannerIcon.setImageTintList(ContextCompat.getColorStateList(this, pinSet ? R.color.colorSuccess : R.color.colorWarning));
        bannerTitle.setText(pinSet ? R.string.vault_status_ready      : R.string.vault_status_no_pin);
        bannerSub  .setText(pinSet ? R.string.vault_status_ready_sub  : R.string.vault_status_no_pin_sub);

        // PIN card text
        TextView pinCardTitle = findViewById(R.id.vaultPinCardTitle);
        TextView pinCardSub   = findViewById(R.id.vaultPinCardSubtitle);
        pinCardTitle.setText(pinSet ? R.string.vault_change_pin_title    : R.string.vault_set_pin_title);
        pinCardSub  .setText(pinSet ? R.string.vault_change_pin_subtitle : R.string.vault_status_no_pin_sub);

        // Biometric toggle — enabled only when PIN is set AND biometrics are available
        boolean hasBiometric = AppHelper.canAuthenticateBiometric(this);
        // The toggle works only when a PIN exists and the device can authenticate biometrically.
        boolean bioEnabled   = pinSet && hasBiometric;

        View     bioToggleLayout = findViewById(R.id.layoutBiometricToggle);
        TextView bioLabel        = findViewById(R.id.biometricToggleLabel);
        TextView bioSub          = findViewById(R.id.biometricToggleSubtitle);
        ImageView bioIcon        = findViewById(R.id.biometricToggleIcon);

        bioToggleLayout.setEnabled(bioEnabled);
        biometricSwitch.setEnabled(bioEnabled);
        // The switch shows checked only when the toggle is usable and the stored setting is on;
        // otherwise it reads off even if the setting is stored as on.
        biometricSwitch.setChecked(bioEnabled && AppHelper.isVaultBiometricEnabled(this));

        // The label and the icon share one color resource: primary when usable, secondary when
        // not.
        int primaryColor    = getColor(bioEnabled ? R.color.colorPrimary : R.color.colorTextSecondary);
        ColorStateList iconTint = ContextCompat.getColorStateList(this, bioEnabled ? R.color.colorPrimary : R.color.colorTextSecondary);

        bioLabel.setTextColor(primaryColor);
        bioIcon .setImageTintList(iconTint);

        // Subtitle explains the toggle state
        if (!pinSet) {
            // A missing PIN takes priority over missing hardware when choosing the explanation.
            bioSub.setText(R.string.vault_biometric_requires_pin);
        } else if (!hasBiometric) {
            bioSub.setText(R.string.vault_biometric_no_hardware);
        } else {
            bioSub.setText(R.string.vault_biometric_toggle_sub);
        }

        // Disable (only when PIN is set)
        findViewById(R.id.vaultCardDisable).setVisibility(pinSet ? View.VISIBLE : View.GONE);

        // Live counts
        setCountText(R.id.vaultHiderCount,  OrbitUtils.getAppLockerList(this).size());
        setCountText(R.id.vaultLockerCount, OrbitUtils.getHiddenApps(this).size());

        OrientationViews.setTypefaceKeepStyle(findViewById(R.id.vaultRoot),typeface);
    }

    /**
     * Zero uses its own string. Otherwise count both picks the plural form and fills it in; for
     * example, 3 selects the locale's form for 3 and formats 3 into it.
     */
    public final void setCountText(int viewId, int count) {
        String text = count == 0
                ? getString(R.string.vault_no_apps_hidden)
                : getResources().getQuantityString(R.plurals.vault_n_apps_hidden, count, count);
        ((TextView) findViewById(viewId)).setText(text);
    }

    /** Launches the PIN activity with the given mode, optional reason and request code. */
    public final void openPinScreen(int mode, int reason, int requestCode) {
        // EXTRA_REASON is added only for a real reason; VaultPinActivity then falls back to
        // NO_REASON and its generic subtitle.
        Intent i = new Intent(this, VaultPinActivity.class);
        i.putExtra(VaultPinActivity.EXTRA_MODE, mode);
        if (reason != NO_REASON) i.putExtra(VaultPinActivity.EXTRA_REASON, reason);
        startActivityForResult(i, requestCode);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including the cancel the PIN screen sends on
        // back or when it stops.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQ_SET_HIDER) {
            // A successful verify here only shows a confirmation toast.
            Toast.makeText(this, R.string.vault_hider_access_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQ_DISABLE_VAULT) {
            // PIN verified for disable — wipe all vault data
            var prefs = MainActivity.getPrefs(this);
            // With null prefs nothing is removed, but the toast below is still shown.
            if (prefs != null) {
                // All five keys are removed in one edit. apply() changes the in-memory values at
                // once and writes to disk in the background.
                prefs.edit()
                        .remove("vault_pin_hash")
                        .remove("vault_pin_salt")
                        .remove("vault_biometric_on")
                        .remove("vault_fail_count")
                        .remove("vault_cooldown_until")
                        .apply();
            }
            Toast.makeText(this, R.string.vault_disable_done, Toast.LENGTH_SHORT).show();
        }
    }
}
