/*
 * Builds the badge settings screen in onCreate and wires each control to a listener object that
 * calls back into this activity. It then keeps the screen in step with notification access and the
 * stored badge preferences. The style and colour radios share their indexes with the STYLES and
 * COLOR_PRESETS arrays, and choosing a colour saves it and redraws the swatches and the preview.
 * The preview badge is looked up after IconBadge draws it. Its looping animators are held in
 * fields, so stopAnimators can cancel them on pause, on destroy and before each restart. The app
 * list comes from AppListViewModel, whose LiveData is observed before loading starts.
 */
package zennotec.launcher.evviro.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.animation.view.PulseAnimatorUpdateListener;
import app.badge2.AppListViewModel;
import app.badge2.BadgeSettings;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.evviro.callbacks.BadgeClickListener;
import app.evviro.callbacks.BadgeObserver;
import app.evviro.callbacks.BadgePostTask;
import app.evviro.callbacks.BadgeScaleListener;
import app.evviro.callbacks.BadgeStyleTask;
import app.home.HomeItemAdapter;
import app.home.MultiTextWatcher;
import app.home.ViewClickHandler;
import app.icon.RunnableClickListener;
import app.badge2.HexagonBadgeDrawable;
import app.icons.IconBadge;
import app.launcher.util.LauncherHelpers;
import app.orbit.OrbitHelper;
import app.pulse.controls.OrientationViews;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

/**
 * Notification badge settings: the switch (it needs notification access and the trial or prime),
 * the badge style and colour with a live preview on a sample icon, and the per-app list where a
 * badge can be switched off. Badges are locked once the trial is over (AppListViewModel.state 1).
 */
public class UnreadNotificationBadge extends AppCompatActivity {

    /** Style radios, in the order of STYLES. */
    public static final int[] previewBadgeStyles = {R.id.badgeStyleHex, R.id.badgeStyleClassic,
            R.id.badgeStyleDot, R.id.badgeStyleNone};
    /**
     * Index i here belongs to previewBadgeStyles[i]; onCreate and updateStyleRadios walk both
     * arrays with one index, so the two must keep the same length and order.
     */
    public static final String[] STYLES = {"hex", "classic", "minimal_dot", "none"};
    /** Colour radios, in the order of COLOR_PRESETS. */
    public static final int[] COLOR_RADIOS = {R.id.badgeColor1, R.id.badgeColor2, R.id.badgeColorRed,
            R.id.badgeColorWhite, R.id.badgeColorCustom};
    /**
     * COLOR_RADIOS[i] is paired with COLOR_PRESETS[i] in the same way, five entries each;
     * presetColor turns each name into a colour.
     */
    public static final String[] COLOR_PRESETS = {"color1", "color2", "classic_red", "white", "custom"};
    /** Colours the preview cycles through while badges are switched off. */
    public static final int[] badgeColorPalette = {BadgeSettings.DEFAULT_BADGE_COLOR, 0xFFFF8F00, 0xFF2E7D32,
            0xFF1565C0, 0xFF6A1B9A};

    /**
     * Always this activity, set at the start of onCreate.
     */
    public UnreadNotificationBadge activity;
    public AppListViewModel viewModel;
    public HomeItemAdapter optionsAdapter;
    public RecyclerView optionsRecycler;
    public View loadingIndicator;
    public SwitchCompat enableSwitch;
    public View statusCard;
    public Button permissionButton;
    public FrameLayout previewFrame;
    public ImageView previewIcon;
    public TextView previewBadgeView;
    public View previewPulseOverlay;
    public View anchorView;
    public View colorGroup;
    /**
     * Bound to the main looper, so delayed tasks posted here run on the UI thread and can touch
     * views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one task that onResume may have pending; it is kept so it can be removed before a new
     * one is posted and again in onDestroy.
     */
    public Runnable delayedRunnable;
    public ValueAnimator buttonPulse;
    public ValueAnimator previewPulse;
    public ValueAnimator palettePulse;
    /**
     * ObjectAnimator extends ValueAnimator, which lets stopAnimators cancel all four pulses in one
     * loop.
     */
    public ObjectAnimator overlayPulse;
    /** Set while notification access is being granted in system settings. */
    public boolean enableRequested;
    public boolean retryPending;
    public boolean visitPendingSave;

    /**
     * Relative brightness of a colour, 0 for black to 1 for white.
     */
    public static double luminance(int color) {
        // Weighted sum of the channels over 255; for example white (0xFFFFFFFF) gives (0.299 +
        // 0.587 + 0.114) × 255 / 255 = 1.0, and pure red gives 0.299.
        return (0.299d * Color.red(color) + 0.587d * Color.green(color) + 0.114d * Color.blue(color)) / 255d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.activity_unread_notification_badge);
        anchorView = findViewById(R.id.root);
        OrientationViews.applyInsetsListener(anchorView);
        OrientationViews.setToolbarTitle(this, getString(R.string.notification_badges), null);
        findViewById(R.id.imgAppIconRight).setOnClickListener(new BadgeClickListener(this, 4));

        // The controls that updateStyleRadios and the pulse logic read are found here; colorGroup
        // in particular must be set before updateStyleRadios runs below.
        enableSwitch = findViewById(R.id.badgeEnableSwitch);
        enableSwitch.setOnClickListener(new BadgeClickListener(this, 6));
        statusCard = findViewById(R.id.badgeStatusCard);
        permissionButton = findViewById(R.id.badgePermissionButton);
        permissionButton.setOnClickListener(new BadgeClickListener(this, 5));
        findViewById(R.id.badgeEnableAll).setOnClickListener(new BadgeClickListener(this, 0));
        findViewById(R.id.badgeDisableAll).setOnClickListener(new BadgeClickListener(this, 1));
        findViewById(R.id.badgeProCard).setOnClickListener(new BadgeClickListener(this, 3));

        previewFrame = findViewById(R.id.badgePreviewFrame);
        previewIcon = findViewById(R.id.badgePreviewIcon);
        previewPulseOverlay = findViewById(R.id.badgePreviewPulse);
        colorGroup = findViewById(R.id.badgeColorGroup);
        // Each style radio gets a task that carries its own STYLES entry, so the handler needs no
        // lookup by view id.
        for (int i = 0; i < STYLES.length; i++) {
            findViewById(previewBadgeStyles[i]).setOnClickListener(new RunnableClickListener(5, new BadgeStyleTask(this, STYLES[i], 0)));
        }
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            findViewById(COLOR_RADIOS[i]).setOnClickListener(new RunnableClickListener(5, new BadgeStyleTask(this, COLOR_PRESETS[i], 1)));
        }

        viewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        optionsRecycler = findViewById(R.id.badgeAppList);
        loadingIndicator = findViewById(R.id.badgeLoading);
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        optionsAdapter = new HomeItemAdapter(new ObjectWrapper(20, this));
        optionsRecycler.setAdapter(optionsAdapter);
        // Both observers are registered before loadInstalledApps is called at the end of onCreate,
        // so the first results and loading states reach the adapter and the spinner.
        viewModel.results.observe(this, new BadgeObserver(this, 0));
        viewModel.loading.observe(this, new BadgeObserver(this, 1));
        ((EditText) findViewById(R.id.badgeSearch)).addTextChangedListener(new MultiTextWatcher(11, this));

        // These run in this order: radios from the saved style and preset, then swatches shaped
        // for that style, then the preview badge, so the preview starts out matching the saved
        // settings.
        updateStyleRadios(BadgeSettings.getBadgeStyle(this));
        updateColorRadios(BadgeSettings.getColorPreset(this));
        populateOptions();
        updatePreviewStyles();
        OrientationViews.setTypefaceKeepStyle(anchorView, OrbitUtils.getAppTypeface(this));
        viewModel.loadInstalledApps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the old task first means at most one delayed check is pending, however many
        // times the activity resumes.
        if (retryPending) {
            // Back from the access settings: the system may report the new grant a moment late.
            handler.removeCallbacks(delayedRunnable);
            delayedRunnable = new BadgePostTask(this, 0);
            handler.postDelayed(delayedRunnable, 400L);
        }
        // This runs on every resume, because access can be granted or revoked in system settings
        // while the screen is away.
        refreshAccessState();
        resetPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pulses repeat forever, so they are stopped whenever the screen is not in front;
        // resetPreview starts them again on resume.
        stopAnimators();
    }

    @Override
    public void onDestroy() {
        // The pending task holds this activity; removing it stops it from running after destroy.
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
            delayedRunnable = null;
        }
        stopAnimators();
        super.onDestroy();
    }

    /**
     * Shows the status card while notification access is missing, and sets the switch to whether
     * badges are really on.
     */
    public void refreshAccessState() {
        boolean access = OrbitNotificationListenerService.isListenerEnabled(this);
        statusCard.setVisibility(access ? View.GONE : View.VISIBLE);
        // The switch shows on only when both the listener access and the stored notification
        // setting are on; with either one missing it shows off.
        enableSwitch.setChecked(access && OrbitHelper.isNotificationsEnabled(this));
    }

    /**
     * Access was just granted: when the user asked to enable badges, they are switched on now,
     * as far as the trial or prime allows.
     */
    public void ensureNotificationAccess() {
        // This does nothing unless the user asked to enable badges before leaving for settings and
        // the trial or prime still allows them.
        if (!enableRequested || !OrbitUtils.isTopWidgetAllowed(this)) {
            return;
        }
        OrbitUtils.setNotiOnOff(this, "on");
        OrbitNotificationListenerService.requestRebind(this);
        com.google.android.gms.internal.play_billing.i.y(this);
        refreshBadges();
    }

    /** Re-reads the trial state and the per-app list, so locks and switches follow it. */
    public void refreshBadges() {
        viewModel.updateState();
        viewModel.loadApps();
    }

    public void updateStyleRadios(String style) {
        for (int i = 0; i < STYLES.length; i++) {
            ((RadioButton) findViewById(previewBadgeStyles[i])).setChecked(STYLES[i].equals(style));
        }
        // A hidden badge has no colour to pick.
        colorGroup.setVisibility("none".equals(style) ? View.GONE : View.VISIBLE);
    }

    public void updateColorRadios(String preset) {
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            ((RadioButton) findViewById(COLOR_RADIOS[i])).setChecked(COLOR_PRESETS[i].equals(preset));
        }
    }

    public void selectBadgeColor(String preset) {
        // The preset is saved before the redraws below; apply() updates the in-memory preferences
        // at once and writes them to disk later.
        MainActivity.getPrefs(this).edit().putString("NOTI_BADGE_COLOR_PRESET", preset).apply();
        updateColorRadios(preset);
        populateOptions();
        updatePreviewStyles();
        com.google.android.gms.internal.play_billing.i.y(this);
    }

    /**
     * Gives each colour radio a swatch of its colour in the shape of the current style.
     */
    public void populateOptions() {
        boolean hex = "hex".equals(BadgeSettings.getBadgeStyle(this));
        // Swatch side is 18 dp rounded to whole pixels; at density 2.75 that is 49.5, which rounds
        // to 50 px.
        int size = Math.round(18 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            int color = presetColor(COLOR_PRESETS[i]);
            Drawable swatch;
            if (hex) {
                HexagonBadgeDrawable drawable = new HexagonBadgeDrawable();
                drawable.setFillColor(color);
                drawable.setStrokeColor(IconBadge.lightenColor(color));
                swatch = drawable;
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(color);
                drawable.setStroke(1, IconBadge.lightenColor(color));
                swatch = drawable;
            }
            // setCompoundDrawablesRelative uses the drawable's own bounds, so without this call
            // the swatch would have no size.
            swatch.setBounds(0, 0, size, size);
            ((RadioButton) findViewById(COLOR_RADIOS[i])).setCompoundDrawablesRelative(null, null, swatch, null);
        }
    }

    public int presetColor(String preset) {
        switch (preset) {
            case "color2":
                return OrbitUtils.getColor2(this);
            case "classic_red":
                return BadgeSettings.DEFAULT_BADGE_COLOR;
            case "white":
                // -1 is 0xFFFFFFFF, which is opaque white.
                return -1;
            case "custom":
                return MainActivity.getPrefs(this).getInt("NOTI_BADGE_CUSTOM_COLOR_INT", OrbitUtils.getColor1(this));
            default:
                // Covers "color1" and any name not listed above.
                return OrbitUtils.getColor1(this);
        }
    }

    /**
     * Draws the badge on the sample icon the way IconBadge draws it on the home screen.
     */
    public void updatePreviewStyles() {
        IconBadge.applyBadge(previewFrame, previewIcon, 3, 1.6f, 0, 0);
        // The badge view is found by id after applyBadge has run; if none is found this stays
        // null, and resetPreview and startScalePulse skip the badge.
        previewBadgeView = previewFrame.findViewById(R.id.icon_badge_find_or_create_badge_view);
    }

    public void stopAnimators() {
        ValueAnimator[] animators = {buttonPulse, previewPulse, palettePulse, overlayPulse};
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        // Clearing the fields marks every pulse as stopped, so each later start builds fresh
        // animators.
        buttonPulse = previewPulse = palettePulse = overlayPulse = null;
    }

    /**
     * Puts the preview back at rest and starts its pulse again once the views are laid out.
     */
    public void resetPreview() {
        stopAnimators();
        // The badge is put back to scale 1 because a cancelled pulse can stop partway, for example
        // at 1.1.
        if (previewBadgeView != null) {
            previewBadgeView.setScaleX(1f);
            previewBadgeView.setScaleY(1f);
            previewBadgeView.post(new BadgePostTask(this, 3));
        }
        previewPulseOverlay.setScaleX(1f);
        previewPulseOverlay.setScaleY(1f);
        previewPulseOverlay.setAlpha(0f);
        previewPulseOverlay.post(new BadgePostTask(this, 2));
        previewPulseOverlay.post(new BadgePostTask(this, 1));
    }

    /**
     * stopAnimators comes first, so repeated calls never leave two endless animators driving the
     * same view.
     */
    public void startScalePulse() {
        stopAnimators();
        if (statusCard.getVisibility() == View.VISIBLE) {
            // Draws the eye to the missing access.
            buttonPulse = ValueAnimator.ofFloat(1f, 1.06f, 1f);
            buttonPulse.setDuration(1200L);
            buttonPulse.setRepeatCount(ValueAnimator.INFINITE);
            buttonPulse.addUpdateListener(new BadgeScaleListener(this, 0));
            buttonPulse.start();
        }
        if (previewBadgeView == null || previewBadgeView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The badge grows to 115 % and back over 1.4 s. The overlay below runs for the same 1.4 s,
        // growing from 60 % to 140 % while fading from half to zero, so the ring spreads out in
        // step with each pulse.
        previewPulse = ValueAnimator.ofFloat(1f, 1.15f, 1f);
        previewPulse.setDuration(1400L);
        previewPulse.setRepeatCount(ValueAnimator.INFINITE);
        previewPulse.addUpdateListener(new BadgeScaleListener(this, 1));
        previewPulse.start();
        overlayPulse = ObjectAnimator.ofPropertyValuesHolder(previewPulseOverlay,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1.4f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1.4f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 0f));
        overlayPulse.setDuration(1400L);
        overlayPulse.setRepeatCount(ValueAnimator.INFINITE);
        overlayPulse.start();
        // The colour cycle runs only while the switch is off and the badge is drawn as a hexagon.
        if (!enableSwitch.isChecked() && previewBadgeView.getBackground() instanceof HexagonBadgeDrawable) {
            // While badges are off the preview shows what the colours can be.
            palettePulse = ValueAnimator.ofFloat(0f, badgeColorPalette.length);
            palettePulse.setDuration(1500L * badgeColorPalette.length);
            palettePulse.setRepeatCount(ValueAnimator.INFINITE);
            palettePulse.addUpdateListener(new PulseAnimatorUpdateListener(this, badgeColorPalette.length, 1));
            palettePulse.start();
        }
    }

    /** A locked app row was tapped. */
    public void handleBadgeVisibleItem() {
        showUpsellSheet();
    }

    public void showUpsellSheet() {
        final BottomSheetDialog sheet = OrientationViews.createSheetFromLayout(this, R.layout.sheet_badge_upsell);
        sheet.findViewById(R.id.dialogCancel).setOnClickListener(new ViewClickHandler(20, sheet));
        sheet.findViewById(R.id.dialogConfirm).setOnClickListener(v -> {
            // The sheet is dismissed before the billing page starts, so it is gone by the time the
            // user comes back.
            sheet.dismiss();
            startActivity(new Intent(this, NewBillingPage.class));
        });
        // The typeface is applied to the root of the sheet's views, so the cancel button gets it
        // too.
        OrientationViews.setTypefaceKeepStyle(sheet.findViewById(R.id.dialogConfirm).getRootView(), OrbitUtils.getAppTypeface(this));
        sheet.show();
    }
}
