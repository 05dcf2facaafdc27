/*
 * Settings screen for the arc reactor. It builds the enable, size, auto-stop, tap and monogram
 * rows, a horizontal strip of style cells, and a live preview drawn into previewContainer.
 * applyStyle saves a chosen style, broadcasts a home-icon reload, rebuilds the strip and redraws
 * the preview. selectStyleAndRestart instead saves the style and brings MainActivity forward.
 * currentStyle and stylePending are shared by onCreate, onStart and these methods, and the
 * animators list holds the spinning preview animations so that updatePreview and onStop can cancel
 * them. updatePreview does nothing until the container has a non-zero size.
 */
package zennotec.launcher.evviro.ui.settings;

import app.home.ActionClickListener2;
import app.home.BackgroundTask2;
import app.home.CallbackDispatcher;
import app.home.DispatchRunnable;

import app.power.ArcReactorHelper;
import app.power.ArcReactorStyles;

import app.pulse.controls.ArcReactorClickListener;
import app.pulse.controls.ArcReactorSettingsAdapter;
import app.pulse.controls.ArcReactorToggleListener;
import app.pulse.controls.DismissDialogListener;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.ThemeActionListener;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.color2.OrbitUtils;


public class ArcReactorActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;

    public LinearLayout controlsLayout,
            primaryOptions,
            secondaryOptions,
            styleList;
    public TextView editButton, styleNameLabel;
    public RelativeLayout previewContainer;
    public Typeface typeface;
    public ArcReactorActivity activity;

    public LinearLayout sizeOption,
            autoStopOption,
            tapOption,
            monogramOption;
    public String currentStyle;
    /**
     * Holds the ObjectAnimators started by updatePreview. The list is cancelled and cleared at the
     * start of each redraw and in onStop, so rotations never stack or keep running off screen.
     */
    public final ArrayList animators = new ArrayList<>();

    /**
     * Sets enabled and clickable on the view and then, depth first, on every descendant when the
     * view is a ViewGroup.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++)
                setEnabledRecursive(group.getChildAt(i), enabled);
        }
    }

    /**
     * Spins the view one full turn, +360 or -360 degrees, every 60 seconds. A repeat count of -1
     * (ValueAnimator.INFINITE) and a linear interpolator keep the speed constant across restarts.
     * The caller must keep the returned animator to cancel it later.
     */
    public static ObjectAnimator startRotation(ImageView view, boolean clockwise) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                view,
                View.ROTATION,
                new float[]{0f, clockwise ? 360f : -360f}
        );
        animator.setDuration(60000L);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies its own toolbar, so the support action bar is hidden when one
        // exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.settings_arc_reactor);

        activity = this;
        typeface = OrbitUtils.getAppTypeface(this);

        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyInsetsListener(toolbar);
        OrientationViews.applyMaxWidth(toolbar);
        OrientationViews.setTypefaceKeepStyle(toolbar, typeface);
        OrientationViews.setToolbarTitle(this, getString(R.string.arc_reactor_title), null);

        previewContainer = findViewById(R.id.arcReactorPreview);
        controlsLayout = findViewById(R.id.arcReactorSettingsLayout);
        styleNameLabel = findViewById(R.id.arcReactorStyleName);
        styleList = findViewById(R.id.arcReactorStyleList);
        primaryOptions = findViewById(R.id.arcReactorPrimaryOptions);
        secondaryOptions = findViewById(R.id.arcReactorSecondaryOptions);
        editButton = findViewById(R.id.arcReactorEditButton);
        TextView styleTitle = findViewById(R.id.arcReactorStyleTitle);

        if (typeface != null) {
            editButton.setTypeface(typeface);
            styleTitle.setTypeface(typeface);
            styleNameLabel.setTypeface(typeface);
        }

        editButton.setOnClickListener(new ArcReactorClickListener(this, 0));
        styleTitle.setOnClickListener(new ArcReactorClickListener(this, 1));
        // currentStyle starts as the stored style, so the preview and onStart work from the saved
        // choice.
        currentStyle = ArcReactorStyles.loadStoredStyle(this);

        // Cleared first so the container holds only the rows added below.
        primaryOptions.removeAllViews();
        View enableOption = OrientationViews.createSwitchRow(this, R.drawable.fluent_mini_arrow_clockwise_16_regular, R.string.enable_arc_reactor,
                R.string.enable_arc_reactor_desc);
        SwitchCompat enableSwitch = enableOption.findViewById(R.id.toggleSwitch);
        enableSwitch.setChecked(OrbitUtils.isArcReactorEnabled(this));
        enableSwitch.setOnCheckedChangeListener(new ArcReactorToggleListener(this, 1));
        primaryOptions.addView(enableOption);

        sizeOption = OrientationViews.createSliderRow(this, R.drawable.fluent_mini_resize_16_regular, R.string.arc_reactor_size_label,
                R.string.arc_reactor_size_desc, R.string.arc_reactor_size_add_title, R.string.arc_reactor_size_add_desc);
        SeekBar sizeSlider = sizeOption.findViewById(R.id.seekBar);
        // The stored step is clamped to 0..4 with a default of 2, so a stored 7 shows as 4 and a
        // negative value shows as 0. updatePreview clamps the same key the same way.
        sizeSlider.setProgress(Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("arc_reactor_size_step", 2))));
        OrientationViews.bindSeekBar(sizeOption, new CallbackDispatcher(26), new ArcReactorSettingsAdapter(this, 0));
        primaryOptions.addView(sizeOption);

        autoStopOption = OrientationViews.createSliderRow(this, R.drawable.fluent_mini_braces_in_out_16_regular, R.string.arc_reactor_hide_mode_title,
                R.string.arc_reactor_hide_mode_desc, R.string.show_timed, R.string.arc_reactor_hide_mode_full);
        SeekBar autoStopSlider = autoStopOption.findViewById(R.id.seekBar);
        // Same 0..4 clamp as the size slider, defaulting to
        // ArcReactorStyles.DEFAULT_AUTO_STOP_INDEX.
        autoStopSlider.setProgress(Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("arc_reactor_auto_stop_step", ArcReactorStyles.DEFAULT_AUTO_STOP_INDEX))));
        OrientationViews.bindSeekBar(autoStopOption, new ArcReactorSettingsAdapter(this, 1), new ArcReactorSettingsAdapter(this, 2));
        primaryOptions.addView(autoStopOption);

        // Dividers are added only after every row is in place.
        OrientationViews.addDividers(primaryOptions);

        secondaryOptions.removeAllViews();
        tapOption = OrientationViews.createSwitchRow(this, R.drawable.fluent_mini_shopping_bag_tag_16_regular, R.string.tap_label, R.string.tap_summary);
        SwitchCompat tapSwitch = tapOption.findViewById(R.id.toggleSwitch);
        tapSwitch.setChecked(MainActivity.getPrefs(this).getBoolean("arc_reactor_tap_enabled", true));
        tapSwitch.setOnCheckedChangeListener(new ArcReactorToggleListener(this, 0));
        secondaryOptions.addView(tapOption);

        monogramOption = OrientationViews.createTextRow(R.drawable.fluent_mini_text_size_16_regular, R.string.arc_reactor_monogram_title,
                this, ArcReactorHelper.getTapLabel(this));
        monogramOption.setOnClickListener(new ArcReactorClickListener(this, 2));
        secondaryOptions.addView(monogramOption);

        OrientationViews.addDividers(secondaryOptions);

        populateStyles();
        // Runs after populateStyles so the style cells it disables already exist.
        setControlsEnabled(OrbitUtils.isArcReactorEnabled(this));
        // Work is posted to the container rather than run here; updatePreview would return early
        // while the container still has zero size.
        previewContainer.post(new DispatchRunnable(25, this));
    }

    /**
     * When true, onStart finishes the pending choice of currentStyle once that style is no longer
     * locked. applyStyle clears it.
     */
    public boolean stylePending;

    @Override
    public final void onStart() {
        super.onStart();

        // The strip is rebuilt on every start so selection and lock badges match the stored state.
        populateStyles();
        // A pending monogram style first needs its text, so the dialog opens instead of applying
        // it directly. Every other style is applied at once, and the return skips the extra redraw
        // because applyStyle already calls updatePreview.
        if (stylePending && !ArcReactorStyles.isStyleLocked(this, currentStyle)) {
            stylePending = false;
            if ("monogram".equals(currentStyle))
                showMonogramDialog();
            else
                applyStyle(currentStyle);
            return;
        }

        updatePreview();
    }

    @Override
    public final void onStop() {
        for (Object obj : animators)
            ((ObjectAnimator) obj).cancel();
        animators.clear();
        super.onStop();
    }

    /**
     * Dims the preview and the controls to 45% opacity when disabled and turns off every row, the
     * style cells and every view under controlsLayout.
     */
    public final void setControlsEnabled(boolean enabled) {
        OrientationViews.setRowEnabled(sizeOption, enabled);
        OrientationViews.setRowEnabled(autoStopOption, enabled);
        OrientationViews.setRowEnabled(tapOption, enabled);
        // The monogram row is only usable while tapping is turned on.
        OrientationViews.setRowEnabled(monogramOption, enabled && MainActivity.getPrefs(this).getBoolean("arc_reactor_tap_enabled", true));
        setStyleListEnabled(enabled);
        previewContainer.setAlpha(enabled ? 1.0f : 0.45f);
        controlsLayout.setAlpha(enabled ? 1.0f : 0.45f);
        for (int i = 0; i < controlsLayout.getChildCount(); i++)
            setEnabledRecursive(controlsLayout.getChildAt(i), enabled);
    }

    /**
     * Only the direct child cells are toggled. The enclosing scroll view is dimmed but stays
     * scrollable.
     */
    public final void setStyleListEnabled(boolean enabled) {
        findViewById(R.id.arcReactorStyleScroll).setAlpha(enabled ? 1.0f : 0.45f);
        for (int i = 0; i < styleList.getChildCount(); i++) {
            styleList.getChildAt(i).setEnabled(enabled);
            styleList.getChildAt(i).setClickable(enabled);
        }
    }

    /**
     * The style is saved before populateStyles runs, because populateStyles marks the cell that
     * matches the stored style, not currentStyle.
     */
    public final void applyStyle(String style) {
        ArcReactorStyles.saveStyle(this, style);
        currentStyle = style;
        stylePending = false;
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this);
        populateStyles();
        updatePreview();
    }

    /**
     * Rebuilds the strip with one 84dp square cell per style, each with a 10dp gap. The classic
     * style is layered from tinted ring and core drawables, and the other styles come from
     * ArcReactorStyles.createStyleView. Locked styles get a badge, and the cell matching the
     * stored style is selected and scrolled to.
     */
    public final void populateStyles() {
        styleList.removeAllViews();
        FrameLayout activeCell = null;
        String selectedStyle = ArcReactorStyles.loadStoredStyle(this);

        // The fixed bound of 18 requires ArcReactorStyles.STYLES to hold at least 18 entries; a
        // shorter array would throw.
        for (int i = 0; i < 18; i++) {
            String style = ArcReactorStyles.STYLES[i];
            boolean selected = style.equals(selectedStyle);
            FrameLayout cell = new FrameLayout(this);
            int cellSize = dp(84);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
            params.rightMargin = dp(10);
            cell.setLayoutParams(params);
            cell.setBackgroundResource(R.drawable.bg_rounded_surface);
            cell.setSelected(selected);

            ImageView preview = new ImageView(this);
            int padding = dp(8);
            preview.setPadding(padding, padding, padding, padding);
            // The ring is tinted with color 1 and the core with color 3. The core's 26dp padding
            // shrinks it to sit inside the ring, so on an 84dp cell it draws in about 32dp.
            if ("classic".equals(style)) {
                preview.setImageResource(R.drawable.arc_reactor_ring);
                preview.setColorFilter(OrbitUtils.getColor1(this), PorterDuff.Mode.SRC_ATOP);
                preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageView centerCore = new ImageView(this);
                int centerPadding = dp(26);
                centerCore.setPadding(centerPadding, centerPadding, centerPadding, centerPadding);
                centerCore.setImageResource(R.drawable.arc_reactor_core);
                centerCore.setColorFilter(OrbitUtils.getColor3(this), PorterDuff.Mode.SRC_ATOP);
                centerCore.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(centerCore, new FrameLayout.LayoutParams(-1, -1));
            } else {
                preview.setImageDrawable(ArcReactorStyles.createStyleView(this, style));
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Index 0 places the preview under the classic core added above and under the lock
            // badge added below.
            cell.addView(preview, 0, new FrameLayout.LayoutParams(-1, -1));

            // The badge is a 20dp icon pinned to the top-end corner with a 4dp inset. Its content
            // description names the style so screen readers announce the lock.
            if (ArcReactorStyles.isStyleLocked(this, style)) {
                ImageView lockBadge = new ImageView(this);
                lockBadge.setImageResource(R.drawable.fluent_lock_closed_16_filled);
                lockBadge.setBackgroundResource(R.drawable.bg_lock_badge);
                lockBadge.setContentDescription(getString(R.string.arc_reactor_locked, ArcReactorStyles.getStyleDescription(this, style)));
                int lockPadding = dp(4);
                lockBadge.setPadding(lockPadding, lockPadding, lockPadding, lockPadding);
                FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(dp(20), dp(20));
                lockParams.gravity = Gravity.END | Gravity.TOP;
                lockParams.topMargin = dp(4);
                lockParams.rightMargin = dp(4);
                cell.addView(lockBadge, lockParams);
            }

            if (selected)
                activeCell = cell;
            cell.setOnClickListener(new ActionClickListener2(this, 18, style));
            styleList.addView(cell);
        }

        // Scrolling is posted to the scroll view with the selected cell rather than run
        // immediately. Nothing happens when no cell matches the stored style.
        if (activeCell != null) {
            HorizontalScrollView scroll = findViewById(R.id.arcReactorStyleScroll);
            if (scroll != null) {
                scroll.post(new BackgroundTask2(this, scroll, activeCell, 16));
            }
        }
        // The new cells follow the enable setting, just as setControlsEnabled would set them.
        setStyleListEnabled(OrbitUtils.isArcReactorEnabled(this));
    }

    /**
     * Converts dp to pixels with rounding. At density 2.75, dp(84) is 231 px and dp(10) rounds
     * 27.5 up to 28 px.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A null style does nothing.
     */
    public final void selectStyleAndRestart(String style) {
        if (style == null)
            return;

        SharedPreferences prefs = MainActivity.getPrefs(this);
        // Keep the style that was in use before the first preview.
        if (!ArcReactorHelper.isPreviewActive(this)) {
            // commit writes synchronously, so the preview flag and the saved style are on disk
            // before MainActivity is started below.
            String savedStyle = ArcReactorStyles.loadSavedStyle(this);
            prefs.edit().putBoolean("arc_reactor_preview_active", true)
                    .putString("arc_reactor_preview_saved_style", savedStyle)
                    .commit();
        }

        ArcReactorStyles.saveStyle(this, style);
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this);

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in this task and finishes the
        // activities above it, including this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shows an input dialog for the monogram text, limited to 10 characters on one line. The
     * confirm button reads as an unlock action when the monogram style is locked and as apply
     * otherwise. ThemeActionListener receives the field, the dialog and that locked flag.
     */
    public final void showMonogramDialog() {
        boolean locked = ArcReactorStyles.isStyleLocked(this, "monogram");
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_input);
        OrientationViews.setTypefaceKeepStyle(dialog.findViewById(R.id.dialog_card), typeface);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.arc_reactor_monogram_dialog_title);

        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.dialog_input_container);
        EditText input = new EditText(this);
        input.setBackgroundResource(R.drawable.bg_orbit_input);
        input.setTextColor(getColor(R.color.orbit_on_surface));
        input.setHintTextColor(getColor(R.color.orbit_on_surface_variant));
        input.setHint(R.string.arc_reactor_monogram_hint);
        input.setSingleLine(true);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String existingValue = MainActivity.getPrefs(this).getString("arc_reactor_monogram", null);
        // A stored "  ab " is shown as "ab", while a missing or all-blank value falls back to
        // "ORBIT".
        input.setText(existingValue == null || existingValue.trim().isEmpty() ? "ORBIT" : existingValue.trim());
        // Puts the cursor after the prefilled text.
        input.setSelection(input.getText().length());
        if (typeface != null)
            input.setTypeface(typeface);
        int inputPadding = getResources().getDimensionPixelSize(R.dimen.orbit_space_16);
        int inputVerticalPadding = getResources().getDimensionPixelSize(R.dimen.orbit_space_12);
        input.setPadding(inputPadding, inputVerticalPadding, inputPadding, inputVerticalPadding);
        container.addView(input, new FrameLayout.LayoutParams(-1, -2));
        container.setVisibility(View.VISIBLE);

        TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_sec_btn);
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new DismissDialogListener(dialog, 0));

        TextView saveButton = (TextView) dialog.findViewById(R.id.dialog_btn);
        saveButton.setText(locked ? R.string.arc_reactor_unlock_watch_ad : R.string.apply);
        saveButton.setOnClickListener(new ThemeActionListener(this, input, dialog, locked));
        dialog.show();
    }

    /**
     * Redraws the preview from scratch: it stops old animations, clears the container and adds
     * views sized from the container and the size step. It returns early while the container is
     * not yet measured.
     */
    public final void updatePreview() {
        int previewWidth = previewContainer.getWidth();
        int previewHeight = previewContainer.getHeight();
        if (previewWidth <= 0 || previewHeight <= 0)
            return;

        for (Object obj : animators)
            ((ObjectAnimator) obj).cancel();
        animators.clear();
        previewContainer.removeAllViews();

        // The base size is 1.6 times the shorter side. A 300x200 container gives 320, and if the
        // clamped step's STYLE_SIZES entry were 50, reactorSize would be 160.
        int wrapSize = Math.round(Math.min(previewWidth, previewHeight) * 1.6f);
        int reactorSize = wrapSize * ArcReactorStyles.STYLE_SIZES[Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("arc_reactor_size_step", 2)))] / 100;
        int reactorColor = OrbitUtils.getColor1(this);

        // Classic is built from three centred layers: a faint glow at the full base size, a ring
        // turning clockwise and a smaller core turning counter-clockwise. Both animators are kept
        // in the list for cancelling.
        if ("classic".equals(currentStyle)) {
            ImageView innerGlow = new ImageView(this);
            innerGlow.setImageResource(R.drawable.arc_reactor_glow);
            innerGlow.setColorFilter(reactorColor, PorterDuff.Mode.SRC_ATOP);
            innerGlow.setAlpha(0.3f);
            innerGlow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams glowParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
            glowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            innerGlow.setLayoutParams(glowParams);
            previewContainer.addView(innerGlow);

            ImageView ringView = new ImageView(this);
            ringView.setImageResource(R.drawable.arc_reactor_ring);
            ringView.setColorFilter(reactorColor, PorterDuff.Mode.SRC_ATOP);
            ringView.setAlpha(0.3f);
            ringView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(reactorSize, reactorSize);
            ringParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ringView.setLayoutParams(ringParams);
            previewContainer.addView(ringView);
            animators.add(startRotation(ringView, true));

            // Integer math keeps the core at 26/47 of the ring, so a 160 px ring gets an 88 px
            // core (4160 / 47 truncated).
            int coreSize = reactorSize * 26 / 47;
            ImageView coreView = new ImageView(this);
            coreView.setImageResource(R.drawable.arc_reactor_core);
            coreView.setColorFilter(OrbitUtils.getColor3(this), PorterDuff.Mode.SRC_ATOP);
            coreView.setAlpha(0.5f);
            coreView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams coreParams = new RelativeLayout.LayoutParams(coreSize, coreSize);
            coreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            coreView.setLayoutParams(coreParams);
            previewContainer.addView(coreView);
            animators.add(startRotation(coreView, false));
        } else {
            ImageView styleView = new ImageView(this);
            styleView.setImageDrawable(ArcReactorStyles.createStyleView(this, currentStyle));
            styleView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams styleParams = new RelativeLayout.LayoutParams(reactorSize, reactorSize);
            styleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            styleView.setLayoutParams(styleParams);
            previewContainer.addView(styleView);
        }

        // The edit button appears only for a locked style, and the label then shows the locked
        // text with the style's description instead of its plain name.
        boolean styleLocked = ArcReactorStyles.isStyleLocked(this, currentStyle);
        editButton.setVisibility(styleLocked ? View.VISIBLE : View.GONE);
        styleNameLabel.setText(styleLocked ? getString(R.string.arc_reactor_locked, ArcReactorStyles.getStyleDescription(this, currentStyle))
                : ArcReactorStyles.getStyleLabel(this, currentStyle));
    }
}
