/*
 * Runs one of three vault PIN steps on the VaultPinActivity it holds: restart the cooldown
 * countdown, handle a submitted PIN, or open the system's device-credential confirmation. PIN
 * handling branches on the activity's state: 0 stores a first entry, 1 confirms it and saves a
 * salted hash, and any other value checks the entry against the stored hash. Salt, hash, failure
 * count and cooldown deadline live in the preferences from MainActivity.getPrefs. From the fifth
 * wrong PIN onward, a growing cooldown is set.
 */
package app.vault;

import app.helpers.AppHelper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Base64;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

import java.security.SecureRandom;

/**
 * Runnables for VaultPinActivity, selected by action: cooldown countdown,
 * PIN submission and device-credential confirmation.
 */
public final class VaultPinVerifier implements Runnable {

    public final int action;
    public final VaultPinActivity activity;

    public VaultPinVerifier(VaultPinActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VaultPinActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.startCountdown();
                break;
            }
            case 1: {
                String pin = activity.entered.toString();
                // State 0 accepts an entry of any length; the length rule only applies once both
                // entries match.
                if (activity.state == 0) {
                    // First setup step: remember the PIN and ask for it again.
                    activity.firstPin = pin;
                    activity.state = 1;
                    activity.updateUi();
                } else if (activity.state == 1) {
                    if (pin.equals(activity.firstPin)) {
                        // Setup requires exactly 4 digits.
                        if (pin.length() != 4) {
                            activity.showError(activity.getString(R.string.vault_pin_setup_error));
                            return;
                        }
                        SharedPreferences prefs = MainActivity.getPrefs(activity);
                        if (prefs != null) {
                            // A fresh 16-byte random salt per setup gives the same PIN a different
                            // stored hash each time. The salt is stored Base64-encoded with
                            // NO_WRAP, the same flag verification decodes with.
                            byte[] salt = new byte[16];
                            new SecureRandom().nextBytes(salt);
                            String hash = AppHelper.hashPin(pin, salt);
                            if (hash != null) {
                                // Store the new salt and hash and reset the failure counters.
                                prefs.edit()
                                        .putString("vault_pin_salt",
                                                Base64.encodeToString(salt, Base64.NO_WRAP))
                                        .putString("vault_pin_hash", hash)
                                        .remove("vault_fail_count")
                                        .remove("vault_cooldown_until")
                                        .apply();

                                // Enable biometric unlock by default when it is available.
                                if (AppHelper.canAuthenticateBiometric(activity)
                                        && !AppHelper.isVaultBiometricEnabled(activity)) {
                                    AppHelper.setVaultBiometricEnabled(activity, true);
                                }

                                // State 3 follows a saved PIN. If preferences are missing or
                                // hashing returns null, control falls through to the setup error
                                // and the state stays at 1.
                                activity.state = 3;
                                activity.updateUi();
                                return;
                            }
                        }
                        activity.showError(activity.getString(R.string.vault_pin_setup_error));
                    } else {
                        // A mismatch drops the first entry and restarts at state 0, so both
                        // entries must be typed again.
                        activity.firstPin = null;
                        activity.state = 0;
                        activity.updateUi();
                        activity.showError(activity.getString(R.string.vault_pin_mismatch));
                    }
                } else {
                    boolean valid = false;
                    // valid stays false unless a PIN is set, both stored values exist, the salt
                    // decodes and the new hash matches. Any missing piece is handled like a wrong
                    // PIN and counted as a failure.
                    if (pin != null && AppHelper.isVaultPinSet(activity)) {
                        SharedPreferences prefs = MainActivity.getPrefs(activity);
                        String storedHash = prefs.getString("vault_pin_hash", null);
                        String storedSalt = prefs.getString("vault_pin_salt", null);

                        if (storedHash != null && storedSalt != null) {
                            byte[] salt = null;
                            try {
                                // A corrupt salt string makes decode throw; catching it leaves
                                // salt null, so the attempt fails instead of crashing.
                                salt = Base64.decode(storedSalt, Base64.NO_WRAP);
                            } catch (IllegalArgumentException ignored) {
                            }

                            if (salt != null) {
                                String hash = AppHelper.hashPin(pin, salt);
                                // Unequal lengths fail at once. Equal-length strings are compared
                                // over every character, so the loop's running time does not depend
                                // on where the first difference is.
                                if (hash != null && hash.length() == storedHash.length()) {
                                    // Constant-time hash comparison.
                                    int diff = 0;
                                    for (int i = 0; i < hash.length(); i++) {
                                        diff |= hash.charAt(i) ^ storedHash.charAt(i);
                                    }
                                    valid = (diff == 0);
                                }
                            }
                        }
                    }

                    if (valid) {
                        AppHelper.clearVaultFailures(activity);
                        if (activity.mode == 2) {
                            // Verified in change mode: continue with setting a new PIN.
                            activity.state = 0;
                            activity.updateUi();
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    } else {
                        // Wrong PIN: count the strike and start a cooldown once the limit is reached.
                        SharedPreferences prefs2 = MainActivity.getPrefs(activity);
                        if (prefs2 != null) {
                            // Failures are only counted when preferences are available; otherwise
                            // the error is shown but nothing is stored.
                            int fails = prefs2.getInt("vault_fail_count", 0);
                            int next = fails + 1;
                            SharedPreferences.Editor e = prefs2.edit().putInt("vault_fail_count", next);
                            if (next >= 5) {
                                // Exponential: 30s after 5 fails, doubling up to a 30-min ceiling.
                                int doubles = next - 5;
                                // Trace: the 5th failure gives doubles 0 and a 30,000 ms window,
                                // the 6th gives 60,000 and the 10th gives 960,000. The 11th would
                                // be 1,920,000 and is cut to the 1,800,000 ms ceiling. Clamping
                                // the shift to 10 keeps the value bounded however high the count
                                // grows. The deadline is based on elapsedRealtime, which ignores
                                // wall-clock changes.
                                long window = Math.min(30_000L << Math.min(doubles, 10), 30L * 60 * 1000);
                                e.putLong("vault_cooldown_until",
                                        SystemClock.elapsedRealtime() + window);
                            }
                            e.apply();
                        }
                        long cooldown = AppHelper.getVaultCooldownRemaining(activity);
                        String errorMsg;
                        if (cooldown > 0) {
                            errorMsg = activity.getString(R.string
                                    .vault_cooldown_hint, VaultPinActivity.formatDuration(cooldown));
                        } else {
                            SharedPreferences prefs3 = MainActivity.getPrefs(activity);
                            int fails = prefs3 != null
                                    ? prefs3.getInt("vault_fail_count", 0) : 0;
                            // Trace with the stored count: 1 failure leaves 4 and shows the plain
                            // wrong-PIN text. 2 or 3 failures leave 3 or 2 and show that number. 4
                            // failures leave 1 and show the last-attempt text.
                            int remaining = Math.max(0, 5 - fails);
                            if (remaining == 1) {
                                errorMsg = activity.getString(R.string.vault_pin_one_left);
                            } else if (remaining <= 3) {
                                errorMsg = activity.getString(R.string
                                        .vault_pin_attempts_left, remaining);
                            } else {
                                errorMsg = activity.getString(R.string.vault_pin_wrong);
                            }
                        }
                        activity.showError(errorMsg);
                    }
                }
                break;
            }
            default: {
                // Confirm the device credential (PIN / pattern / password).
                KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                if (km != null) {
                    // The platform returns a null intent when there is no secure lock screen, and
                    // then nothing is launched.
                    Intent i = km.createConfirmDeviceCredentialIntent(activity.getString(R.string.vault_forgot_pin_title), activity.getString(R.string.vault_forgot_pin_body));
                    if (i != null) {
                        // authInProgress is set before the launch; 771 is the request code that
                        // comes back with the confirmation result.
                        activity.authInProgress = true;
                        activity.startActivityForResult(i, 771);
                    }
                }
                break;
            }
        }
    }
}
