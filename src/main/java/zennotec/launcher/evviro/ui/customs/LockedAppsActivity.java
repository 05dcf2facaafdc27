/*
 * Shows the apps on the app-locker list as animated cards, or an animated empty state when the
 * list is empty. On a fresh create, if a vault PIN is set or apps are already locked, onCreate
 * launches the vault PIN screen with requestCode and stops there. onActivityResult then either
 * builds the list or closes the activity. The four looping animators are shared fields:
 * populateList cancels them before rebuilding, and onDestroy cancels them.
 */
package zennotec.launcher.evviro.ui.customs;

import app.pulse.controls.OrientationViews;

import androidx.core.view.ViewCompat;

import app.helpers.AppHelper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nex3z.flowlayout.FlowLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import zennotec.launcher.evviro.R;
import callbacks.InsetsAndErrorListener;

import app.color2.OrbitUtils;

import app.launcher.recent.ActionClickListener;
import app.launcher.recent.FocusLockLongClickListener;
import app.launcher.recent.ParticleBurstClickListener;

/**
 * Lists the locked apps. On a fresh start the vault PIN is asked for first
 * when one is set or apps are already locked.
 */
public class LockedAppsActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; populateList reads it, so populateList must not run before onCreate
     * has assigned it.
     */
    public LockedAppsActivity activity;
    public FlowLayout appsLayout;
    /**
     * Loaded once in onCreate and applied to every card label that populateList inflates.
     */
    public Typeface labelTypeface;

    /**
     * This 0 does three jobs: it is the flag for the top add button, the size that means an empty
     * list, and the start index of the card loop.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Each animator repeats forever in REVERSE mode, so it is kept in a field to be cancelled
     * later; an uncancelled one would keep running after the empty state is left or the activity
     * is gone.
     */
    public ObjectAnimator bounceAnimator;
    public ObjectAnimator scaleXAnimator;
    public ObjectAnimator scaleYAnimator;
    public ObjectAnimator alphaAnimator;

    @Override
    public final void onActivityResult(int code, int result, Intent intent) {
        super.onActivityResult(code, result, intent);
        // Only the PIN request is handled here: RESULT_OK shows the list, and any other result
        // closes the activity so the list is never shown without the PIN.
        if (code == requestCode) {
            if (result == RESULT_OK) {
                populateList();
            }
            else {
                finish();
            }
        }
    }

    /**
     * A constant instance field, so it already holds 122 when onCreate uses it, even though it is
     * declared below onActivityResult.
     */
    public final int requestCode = 122;
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        activity = this;
        labelTypeface = OrbitUtils.getAppTypeface(this);
        int tw = this.getResources().getDisplayMetrics().widthPixels;
        int th = this.getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.locked_apps_layout);

        View content = findViewById(R.id.main);
        OrientationViews.applyInsetsListener(content);
        OrientationViews.applyMaxWidth(content);

        ConstraintLayout layout = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new InsetsAndErrorListener(15));

        appsLayout = findViewById(R.id.appsLayout);

        FrameLayout addBtn = findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new ActionClickListener(this, DEFAULT_FLAG));

        View bgTop = findViewById(R.id.bgTop);
        View bgBottom = findViewById(R.id.bgBottom);
        View mainContainer = findViewById(R.id.mainContainer);

        // Each view is null-checked, so a layout without it still works; the backgrounds dim to
        // 0.15 over 600 ms, and the container fades in and slides to 0 after a 200 ms delay.
        if (bgTop != null) bgTop.animate().alpha(0.15f).setDuration(600).start();
        if (bgBottom != null) bgBottom.animate().alpha(0.15f).setDuration(600).start();
        if (mainContainer != null) {
            mainContainer.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setStartDelay(200)
                    .start();
        }

        // A null bundle means a fresh start; when the activity is recreated from saved state, the
        // PIN is not asked again and the list is built at once.
        if (bundle == null) {
            boolean vacant = OrbitUtils.getAppLockerList(activity).isEmpty();
            // For example, with no PIN set and an empty list, both tests fail and populateList
            // runs straight away, showing the empty state.
            if (AppHelper.isVaultPinSet(this) || !vacant) {
                AppHelper.launchVaultPin(this, requestCode, R.string.create_vault_pin);
                // Returning here leaves the list unbuilt until onActivityResult reports the PIN
                // outcome.
                return;
            }
        }
        populateList();
    }

    /* --- Lifecycle cleanup --- */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelAnimations();
    }

    public final void cancelAnimations() {
        if (bounceAnimator != null) bounceAnimator.cancel();
        if (scaleXAnimator != null) scaleXAnimator.cancel();
        if (scaleYAnimator != null) scaleYAnimator.cancel();
        if (alphaAnimator != null) alphaAnimator.cancel();
    }

    public final void populateList() {
        ArrayList<String> lockedApps = OrbitUtils.getAppLockerList(activity);
        // The list is re-read on each call and the old cards are removed first, so a repeated call
        // does not duplicate cards.
        appsLayout.removeAllViews();

        View emptyState = findViewById(R.id.emptyState);
        View filledState = findViewById(R.id.filledState);

        if (lockedApps.size() == DEFAULT_FLAG) {
            if (emptyState != null) emptyState.setVisibility(View.VISIBLE);
            if (filledState != null) filledState.setVisibility(View.GONE);

            ImageView heroIcon = findViewById(R.id.heroIcon);
            View ringPulse = findViewById(R.id.ringPulse);
            View emptyAddBtn = findViewById(R.id.emptyAddBtn);
            if (heroIcon != null && ringPulse != null && emptyAddBtn != null) {
                // Any earlier animators are cancelled before the fields are reassigned; otherwise
                // the old infinite animators would be lost but still running.
                cancelAnimations();

                // The hero icon bobs between -12 and 4 px, taking 1200 ms each way, while the ring
                // pulses in scale and alpha on the same timing.
                bounceAnimator = ObjectAnimator.ofFloat(heroIcon, "translationY", -12f, 4f);
                bounceAnimator.setDuration(1200);
                bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
                bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
                bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bounceAnimator.start();

                scaleXAnimator = ObjectAnimator.ofFloat(ringPulse, "scaleX", 0.95f, 1.05f);
                scaleXAnimator.setDuration(1200);
                scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleXAnimator.start();

                scaleYAnimator = ObjectAnimator.ofFloat(ringPulse, "scaleY", 0.95f, 1.05f);
                scaleYAnimator.setDuration(1200);
                scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleYAnimator.start();

                alphaAnimator = ObjectAnimator.ofFloat(ringPulse, "alpha", 0.2f, 0.7f);
                alphaAnimator.setDuration(1200);
                alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaAnimator.start();

                // The empty-state add button passes flag 1, while the top add button passes
                // DEFAULT_FLAG (0).
                emptyAddBtn.setOnClickListener(new ActionClickListener(this, 1));
            }
        }
        else {
            if (emptyState != null) emptyState.setVisibility(View.GONE);
            if (filledState != null) filledState.setVisibility(View.VISIBLE);

            // With apps listed, the empty-state animators are no longer visible, so they are
            // stopped.
            cancelAnimations();

            for (int i = DEFAULT_FLAG; i < lockedApps.size(); i++) {
                String packageName = lockedApps.get(i);
                View appCardView =
                        LayoutInflater.from(activity).inflate(R.layout.locked_apps_card_layout,
                                appsLayout, false);

                ImageView appImage = appCardView.findViewById(R.id.appImage);
                TextView appLabel = appCardView.findViewById(R.id.appLabel);
                View unlockBtn = appCardView.findViewById(R.id.unlockBtnContainer);
                View securityBtn = appCardView.findViewById(R.id.optionsBtn);
                View securityPulse = appCardView.findViewById(R.id.optionsPulse);

                try {
                    // If the package is no longer installed, the card falls back to the platform's
                    // default app icon.
                    appImage.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageName));
                }
                catch (PackageManager.NameNotFoundException e) {
                    appImage.setImageResource(android.R.drawable.sym_def_app_icon);
                }

                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo ai;
                try {
                    ai = pm.getApplicationInfo(packageName, 0);
                }
                catch (final PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                // A package that cannot be resolved is labelled "(unknown)" rather than being left
                // out, so the cards still match the list index by index.
                final String applicationName = ai != null ? pm.getApplicationLabel(ai).toString() : "(unknown)";

                appLabel.setText(applicationName);
                appLabel.setTypeface(labelTypeface);

                securityBtn.setOnLongClickListener(new FocusLockLongClickListener(
                        this,
                        securityBtn,
                        securityPulse
                ));
                // The listener receives the card, the whole list and the card's index i, so it can
                // act on that entry.
                unlockBtn.setOnClickListener(new ParticleBurstClickListener(this, appCardView, lockedApps, i));

                // Cards enter staggered, each starting 80 px low and transparent; card i waits i ×
                // 80 ms, so the fourth card (i = 3) starts at 240 ms and settles 400 ms later.
                appCardView.setAlpha(0f);
                appCardView.setTranslationY(80f);
                appCardView.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setStartDelay(i * 80)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();

                appsLayout.addView(appCardView);
            }
        }
    }

}
