/*
 * Runs a PIN screen as a small state machine with four dots for the typed digits. onCreate reads
 * the mode and reason from the intent and falls back to setting a PIN when none is stored. It then
 * binds the keypad and picks the starting state, and updateUi redraws titles, dots, buttons and
 * panels for whichever state is current. Key presses and the biometric prompt are handled by
 * listener and callback objects that receive this activity and work on its public fields such as
 * entered, firstPin, state and authInProgress. While verifying, startCountdown disables the keypad
 * during a stored cooldown and schedules a follow-up task on uiHandler one second later; onDestroy
 * removes pending posts, and back or onStop report RESULT_CANCELED.
 */
package zennotec.launcher.evviro.ui.security;



import app.home.ActionClickListener2;
import app.home.LongPressListener;

import app.launcher.util.LauncherHelpers;

import app.vault.VaultPinClickListener;
import app.vault.VaultPinSuccessCallback;
import app.vault.VaultPinVerifier;

import app.pulse.controls.OrientationViews;

import app.orbit.OrbitHelper;


import app.color2.OrbitUtils;
import app.helpers.AppHelper;

import app.net.CacheHelper;
import app.net.HomeSearchController;


import app.cache.ui.ConfigHolder;


import zennotec.launcher.evviro.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;

/**
 * PIN gate for the vault.
 *
 * <p>The mode comes from {@link #EXTRA_MODE}; an optional string resource in
 * {@link #EXTRA_REASON} replaces the default subtitle while verifying.
 * Leaving the screen mid-flow returns {@code RESULT_CANCELED}.
 *
 * <p>Steps:
 * <pre>
 *   STATE_AUTH     → verify current PIN  (enter/change mode)
 *   STATE_CREATE   → enter new PIN
 *   STATE_CONFIRM  → re-enter new PIN
 *   STATE_SECURITY → device security and biometric options
 * </pre>
 */
public class VaultPinActivity extends AppCompatActivity {
    public static final int UNSET = 0;

    // -------------------------------------------------------------------------
    //  Intent contract
    // -------------------------------------------------------------------------

    /** Reason value meaning "no reason given". */
    public static final int NO_REASON = 0;

    /** How this activity was launched; one of {@code MODE_*}. */
    public static final String EXTRA_MODE   = "vault_mode";
    /**
     * String-resource ID explaining why verification is requested.
     * Optional — defaults to generic text.
     */
    public static final String EXTRA_REASON = "vault_reason";

    public static final int MODE_SET    = 0; // no PIN yet — user sets one
    public static final int MODE_ENTER  = 1; // verify existing PIN
    public static final int MODE_CHANGE = 2; // verify old PIN first, then set new PIN

    // -------------------------------------------------------------------------
    //  Internal flow state
    // -------------------------------------------------------------------------

    // Flow states
    private static final int STATE_CREATE   = 0;
    private static final int STATE_CONFIRM  = 1;
    private static final int STATE_AUTH     = 2;
    private static final int STATE_SECURITY = 3; // security opt-in (hider/locker)

    /**
     * These defaults match the intent defaults, but onCreate overwrites both before the first
     * updateUi, so they only matter if fields are read before that.
     */
    public int              mode    = MODE_ENTER;
    public int              state   = STATE_AUTH;
    /**
     * onBackPressed resets this to null when stepping back from STATE_CONFIRM to STATE_CREATE.
     */
    public String           firstPin;
    /**
     * Digits typed so far. updateUi and showError empty it, and updateDots lights one dot per
     * character, so a length past dotViews.length lights no extra dot.
     */
    public final StringBuilder entered = new StringBuilder();

    // -------------------------------------------------------------------------
    //  Views
    // -------------------------------------------------------------------------

    public Typeface             typeface;
    public TextView             titleView;
    public TextView             subtitleView;
    public TextView             statusView;
    public TextView             forgotPinButton;
    /**
     * Filled in bindViews in dot0 to dot3 order, which is the order updateDots lights them.
     */
    public View[]               dotViews;
    /**
     * Shown in every state but STATE_SECURITY, where biometricPanel takes its place.
     */
    public View                 pinPadView;
    public View                 biometricPanel;
    public ImageView            biometricButton;
    public SwitchCompat         biometricSwitch;
    public View                 shakeTarget;

    // -------------------------------------------------------------------------
    //  State
    // -------------------------------------------------------------------------

    public VaultPinVerifier           countdownTask;
    /**
     * String-resource ID from EXTRA_REASON, or NO_REASON (0). A nonzero value blanks the toolbar
     * title and replaces the subtitle in STATE_AUTH.
     */
    public int             reason;
    /**
     * While true, onStop neither cancels nor finishes. A result for request 771 sets it back to
     * false.
     */
    public boolean               authInProgress = false;

    // -------------------------------------------------------------------------

    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    // =========================================================================
    //  Lifecycle
    // =========================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);

        var ab = getSupportActionBar();
        if (ab != null) ab.hide();

        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recents
        // thumbnail. It is set before the content is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vault_pin);

        View root = findViewById(R.id.vaultRoot);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);

        // A missing mode extra means MODE_ENTER and a missing reason means NO_REASON.
        mode   = getIntent().getIntExtra(EXTRA_MODE, MODE_ENTER);
        reason = getIntent().getIntExtra(EXTRA_REASON, NO_REASON);

        // Guard: ENTER and CHANGE require an existing PIN. If caller passed
        // either mode but no PIN is stored yet, silently fall back to SET.
        if ((mode == MODE_ENTER || mode == MODE_CHANGE) && !AppHelper.isVaultPinSet(this)) {
            mode = MODE_SET;
        }

        // Views must be bound before listeners, since bindListeners attaches to the
        // biometricButton and forgotPinButton fields.
        bindViews();
        bindListeners();

        typeface = OrbitUtils.getAppTypeface(this);
        OrientationViews.setTypefaceKeepStyle(root,typeface);

        // The fixed title appears only without a reason; with one, the toolbar title is blank and
        // the reason text shows as the verify subtitle instead.
        OrientationViews.setToolbarTitle(this, reason ==0 ? getString(R.string.colorConfigurationPages) :"", null);

        // Verify first when a PIN exists; otherwise start creating one.
        state = (mode != MODE_SET) ? STATE_AUTH : STATE_CREATE;
        // With state STATE_AUTH, updateUi also runs startCountdown, so a running cooldown locks
        // the keypad right away.
        updateUi();

        // Auto-trigger biometric on first open if enabled and verification is active.
        if (state == STATE_AUTH && AppHelper.isVaultBiometricEnabled(this)) {
            // startBiometric returns early while a cooldown is running, so no prompt appears
            // during a lockout.
            startBiometric();
        }
    }

    /**
     * dotViews keeps left-to-right order; for example, two typed digits select dot0 and dot1.
     */
    private void bindViews() {
        pinPadView      = findViewById(R.id.pinPad);
        biometricPanel  = findViewById(R.id.biometricPanel);
        shakeTarget     = findViewById(R.id.vaultPinDots);
        dotViews = new View[]{
                findViewById(R.id.dot0), findViewById(R.id.dot1),
                findViewById(R.id.dot2), findViewById(R.id.dot3)
        };
        titleView       = (TextView) findViewById(R.id.vaultPinTitle);
        subtitleView    = (TextView) findViewById(R.id.vaultPinSubtitle);
        statusView      = (TextView) findViewById(R.id.vaultPinStatus);
        forgotPinButton = (TextView) findViewById(R.id.vaultForgotPin);
        biometricButton = (ImageView) findViewById(R.id.vaultBiometricButton);
        biometricSwitch = findViewById(R.id.switchBiometric);
    }

    /**
     * digitIds is ordered 0 to 9, so the loop index doubles as the digit text; for example, index
     * 7 gives btnDigit7 the string "7". The other controls share VaultPinClickListener, told apart
     * by codes 0 to 4.
     */
    private void bindListeners() {
        int[] digitIds = {
                R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
                R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9
        };
        for (int i = 0; i < digitIds.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(digitIds[i]).setOnClickListener(new ActionClickListener2(this, 16, digit));
        }
        findViewById(R.id.btnDel).setOnClickListener(new VaultPinClickListener(this, 0));
        // A long press on delete goes to a separate LongPressListener with code 2, besides the
        // short-click code 0.
        findViewById(R.id.btnDel).setOnLongClickListener(new LongPressListener(2,this));
        biometricButton.setOnClickListener(new VaultPinClickListener(this,1));
        forgotPinButton.setOnClickListener(new VaultPinClickListener(this,2));

        findViewById(R.id.layoutBiometricToggle).setOnClickListener(new VaultPinClickListener(this,3));
        findViewById(R.id.btnSaveSecurity).setOnClickListener(new VaultPinClickListener(this,4));
    }

    // =========================================================================
    //  UI state machine
    // =========================================================================

    public final void updateUi() {
        // Every redraw starts from an empty entry and a blank status, so moving from create to
        // confirm never carries digits over.
        entered.setLength(0);
        updateDots();
        statusView.setText("");

        // The pad and the security panel are mutually exclusive: exactly one is visible.
        pinPadView.setVisibility(state == STATE_SECURITY ? View.GONE : View.VISIBLE);

        // Security panel
        biometricPanel.setVisibility(state == STATE_SECURITY ? View.VISIBLE : View.GONE);

        if (state == STATE_SECURITY) {
            // Device security notice
            TextView notice = findViewById(R.id.pageTitle);
            android.app.KeyguardManager km = (android.app.KeyguardManager)
                    getSystemService(android.content.Context.KEYGUARD_SERVICE);
            // A null KeyguardManager counts as not secured. The weak-device text is parsed as HTML
            // with flag 0, the legacy mode.
            boolean deviceSecured = km != null && km.isKeyguardSecure();
            notice.setText(deviceSecured
                            ? getString(R.string.vault_pin_device_ok)
                            : android.text.Html.fromHtml(getString(R.string.vault_pin_device_weak), 0));

            // Biometric toggle row
            View bioToggle = findViewById(R.id.biometricToggleCard);
            // The toggle row is hidden when biometric authentication is unavailable; otherwise the
            // switch mirrors the stored setting.
            if (AppHelper.canAuthenticateBiometric(this)) {
                bioToggle.setVisibility(View.VISIBLE);
                biometricSwitch.setChecked(AppHelper.isVaultBiometricEnabled(this));
            } else {
                bioToggle.setVisibility(View.GONE);
            }
            OrientationViews.setTypefaceKeepStyle(biometricPanel,typeface);
            // Returning here skips the title, forgot-PIN and countdown code, so no cooldown
            // refresh runs in the security panel.
            return;
        }

        // True only while verifying. It controls the forgot-PIN link, the biometric button and the
        // countdown below.
        boolean canUseFp = state == STATE_AUTH;

        switch (state) {
            case STATE_CONFIRM:
                titleView.setText(R.string.vault_pin_title_confirm);
                subtitleView.setText(R.string.vault_pin_subtitle_confirm);
                break;

            case STATE_AUTH:
                titleView.setText(mode == MODE_CHANGE
                        ? R.string.vault_pin_title_verify_change
                        : R.string.vault_pin_title_verify);
                // A nonzero reason is used directly as a string resource ID.
                subtitleView.setText(reason!=0 ?getString(reason) :getString(R.string.vault_pin_subtitle_verify));
                break;

            // STATE_CREATE is the only remaining case, since STATE_SECURITY returned earlier.
            default:
                // STATE_CREATE
                titleView.setText(mode == MODE_CHANGE ? R.string.vault_pin_title_create_new : R.string.vault_pin_title_create);
                subtitleView.setText(R.string.vault_pin_subtitle_create);
                break;
        }

        forgotPinButton.setVisibility(canUseFp ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's layout space, so the layout around it does
        // not shift when biometrics are off.
        biometricButton.setVisibility(canUseFp && AppHelper.isVaultBiometricEnabled(this)
                ? View.VISIBLE : View.INVISIBLE);

        // In the verify state, refresh the keypad lock and the cooldown countdown.
        if (canUseFp) startCountdown();
    }

    public final void updateDots() {
        // Dots whose index is below the entry length are selected; with zero digits, all are
        // cleared.
        for (int i = 0; i < dotViews.length; i++) dotViews[i].setSelected(i < entered.length());
    }

    // =========================================================================
    //  Biometric
    // =========================================================================

    public final void startBiometric() {
        // Both checks run before any prompt is built, so a disabled setting or an active cooldown
        // shows nothing.
        if (!AppHelper.isVaultBiometricEnabled(this)) return;
        if (AppHelper.getVaultCooldownRemaining(this) > 0) return;

        // Callbacks are delivered on the main thread.
        Executor executor = ContextCompat.getMainExecutor(this);

        // The callback receives this activity so it can act on the result; the executor delivers
        // its calls on the main thread.
        VaultPinSuccessCallback callback = new VaultPinSuccessCallback(this);

        String t = getString(R.string.vault_pin_biometric_title);
        String d = getString(R.string.vault_pin_biometric_subtitle);
        String n = getString(R.string.vault_pin_biometric_negative);
        // PromptInfo.Builder.build() throws without negative button text when device credentials
        // are not allowed, so n is required here.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(t)
                .setSubtitle(d)
                .setNegativeButtonText(n)
                .build();
        // Called after onSaveInstanceState the prompt cannot be shown, and is skipped.
        if (getSupportFragmentManager().isStateSaved()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
            return;
        }
        // A new BiometricPrompt is created on each call, tied to this activity.
        new BiometricPrompt(this, executor, callback).authenticate(info);
    }

    // =========================================================================
    //  Countdown timer — shows live remaining lockout time
    // =========================================================================

    /**
     * Locks the keypad while a cooldown is active, shows the remaining time
     * and schedules a refresh one second later.
     */
    public final void startCountdown() {
        // Any pending refresh is removed first, so repeated calls from updateUi and showError
        // never leave two timers ticking.
        if (countdownTask != null) uiHandler.removeCallbacks(countdownTask);

        // Remaining cooldown in milliseconds; zero or less means unlocked.
        long remaining = AppHelper.getVaultCooldownRemaining(this);
        boolean locked = remaining > 0;
        boolean canUse = !locked;

        // Delete and the biometric button are locked along with the digits. Each key goes to alpha
        // 0.4 while locked and back to 1 when free.
        int[] keyIds = {
                R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
                R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9,
                R.id.btnDel, R.id.vaultBiometricButton
        };
        for (int id : keyIds) {
            View key = findViewById(id);
            key.setEnabled(canUse);
            key.setAlpha(canUse ? 1f : 0.4f);
        }

        // With no cooldown, no status text is set and nothing is posted.
        if (!locked) return;

        statusView.setText(getString(R.string.vault_pin_error_locked, formatDuration(remaining)));
        // The task is kept in countdownTask so the next call, and onDestroy, can remove it.
        countdownTask = new VaultPinVerifier(this,0);
        uiHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * Formats a millisecond duration into a compact human-readable string.
     * Examples: {@code "4m 32s"}, {@code "45s"}, {@code "1s"}.
     */
    public static String formatDuration(long ms) {
        // Rounds up to whole seconds and never shows less than one. For example, 272001 ms becomes
        // 273 s, which is "4m 33s"; 45000 ms gives "45s"; 0 ms gives "1s".
        long totalSecs = Math.max(1, (ms + 999) / 1000);
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        // Below 60 seconds the minutes part is left out.
        return mins > 0 ? mins + "m " + secs + "s" : secs + "s";
    }

    // =========================================================================
    //  Feedback
    // =========================================================================

    public final void showError(String msg) {
        // A failed entry is wiped so the next attempt starts from an empty row of dots.
        entered.setLength(0);
        updateDots();
        statusView.setText(msg);
        // CycleInterpolator(3) swings the 0 to 16 px offset through three sine cycles in 400 ms,
        // so the dots move both ways and end back at 0.
        android.animation.ObjectAnimator shake = android.animation.ObjectAnimator.ofFloat(shakeTarget, "translationX", 0f, 16f);
        shake.setDuration(400);
        shake.setInterpolator(new android.view.animation.CycleInterpolator(3f));
        shake.start();
        shakeTarget.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        // After a failed verify, the cooldown is checked again, so any cooldown now stored locks
        // the keypad at once.
        if (state == STATE_AUTH) startCountdown();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages on uiHandler stops pending countdown posts from
        // reaching views after destroy.
        if (countdownTask != null) uiHandler.removeCallbacks(countdownTask);
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen while no confirmation is pending and outside the
        // security panel returns CANCELED so the caller is unblocked.
        if (!isFinishing() && !isChangingConfigurations() && !authInProgress && state != STATE_SECURITY) {
            // isChangingConfigurations keeps rotation from cancelling the flow, and authInProgress
            // keeps it open while a result for request 771 is awaited.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back from confirm returns to create instead of leaving and drops the first PIN; updateUi
        // then clears the typed digits.
        if (state == STATE_CONFIRM) {
            firstPin = null;
            state = STATE_CREATE;
            updateUi();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /** On a confirmed result for request 771, starts over with setting a new PIN. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored.
        if (requestCode != 771) return;

        // Cleared for every result of request 771, including a cancel, so onStop can finish the
        // screen again.
        authInProgress = false;

        if (resultCode != RESULT_OK) {
            return;
        }

        // Only RESULT_OK clears the stored PIN and restarts in MODE_SET, which shows the plain
        // create title rather than the change-flow one.
        AppHelper.clearVaultPin(this);
        mode = MODE_SET;
        state = STATE_CREATE;
        updateUi();
    }
}
