/*
 * Handles clicks on the background settings screen. One listener class serves three behaviors,
 * chosen by the action code given at construction. Action 0 applies the fragment's current
 * selection: it writes preference flags, sets a static or live wallpaper depending on the index,
 * broadcasts the change, then makes that selection the new baseline and refreshes the fragment's
 * UI. Action 1 closes the host activity. Any other action builds and shows a bottom sheet of
 * matrix rain options, wiring a live preview, a text input, a speed seek bar, color swatches and
 * plus/minus buttons to one OptionSelector that holds the edited values.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.livebg.OrbitBackgroundWallpaperService;
import zennotec.launcher.evviro.wallpapers.AuroraWallpaperService;
import zennotec.launcher.evviro.wallpapers.NeuralWallpaperService;

import app.animation.view.BackgroundPrefs;
import app.animation.view.BackgroundSettings;
import app.animation.view.BackgroundSettingsLoader;
import app.animation.view.MatrixRainPopup;
import app.color2.OrbitUtils;
import app.home.MultiTextWatcher;
import app.orbit.callbacks.OrbitKeyboardController;
import app.orbit.ui.PreviewClickListener;
import app.media.MediaTrimUtils;
import app.backup.AppUtils;
import app.pulse.controls.DialogDismissListener;
import app.pulse.controls.MatrixRainActionListener;
import app.pulse.controls.OptionSelector;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.SeekBarProgressListener;
import app.wallpaper.StaticWallpaperStore;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Locale;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * The action code picks the branch in onClick: 0 applies the selection, 1 closes the activity,
     * and every other value opens the matrix rain sheet.
     */
    public final int action;
    /**
     * Host fragment whose selection state, save button and resources each branch reads.
     */
    public final BackgroundSettingsFragment fragment;

    public SettingsClickListener(BackgroundSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Set only in the sheet branch; it is false when the context is an Activity that is
        // finishing or destroyed, and then no dialog is shown.
        boolean canShow;
        switch (this.action) {
            case 0:
                BackgroundSettingsFragment backgroundSettingsFragment = this.fragment;
                // A disabled save button makes the whole apply branch a no-op, so nothing is
                // written or broadcast.
                if (backgroundSettingsFragment.saveButton.isEnabled()) {
                    // Captured before any writes, so the toast decision and title lookup below use
                    // the index as it was at click time.
                    int selected = backgroundSettingsFragment.selectedIndex;
                    // Selections applied as live wallpapers get no toast
                    boolean isLiveWallpaper = (selected >= 1 && selected <= 6) || (selected >= 11 && selected <= 14) || selected == 9 || selected == 10;
                    Context context = backgroundSettingsFragment.requireContext();
                    // Mode 0 is private storage; this file holds the background mode and the
                    // neural and aurora flags, separate from the BackgroundPrefs store.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("orbit_background_prefs", 0);
                    BackgroundPrefs backgroundPrefs = BackgroundPrefs.getInstance(context);
                    int selection = backgroundSettingsFragment.selectedIndex;
                    // Index 0 turns off the wallpaper background, records mode 1, clears both
                    // live-wallpaper flags, resets the style to 0 and persists bg_mode 0 before
                    // publishing the widget state.
                    if (selection == 0) {
                        OrbitUtils.setWallpaperBackground(context, false);
                        sharedPreferences.edit().putInt("key_background_mode", 1).putBoolean("key_neural_background", false).putBoolean("key_aurora_background", false).apply();
                        backgroundPrefs.setBgStyle(0);
                        // commit() writes synchronously, so bg_mode is stored before
                        // publishWidgetState and the broadcast run; the other editors here use
                        // apply(), which writes in the background.
                        backgroundPrefs.getPrefs().edit().putInt("bg_mode", 0).commit();
                        // Reads the style back after setBgStyle(0), so the widget receives style 0
                        // with mode 0.
                        backgroundPrefs.publishWidgetState(backgroundPrefs.getBgStyle(), 0);
                        app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
                    } else {
                        switch (selection) {
                            // Indices 7 and 8 differ only in the wallpaper flag and the stored
                            // mode (false with 0, true with 2). Neither requests a live wallpaper,
                            // so both end in a toast.
                            case 7:
                                OrbitUtils.setWallpaperBackground(context, false);
                                sharedPreferences.edit().putInt("key_background_mode", 0).putBoolean("key_neural_background", false).putBoolean("key_aurora_background", false).apply();
                                backgroundPrefs.setBgStyle(0);
                                app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
                                break;
                            case 8:
                                OrbitUtils.setWallpaperBackground(context, true);
                                sharedPreferences.edit().putInt("key_background_mode", 2).putBoolean("key_neural_background", false).putBoolean("key_aurora_background", false).apply();
                                backgroundPrefs.setBgStyle(0);
                                app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
                                break;
                            // The neural option stores the first theme color as its accent, sets
                            // the neural flag through applyBackgroundPrefs, then calls the
                            // service's own setAsWallpaper.
                            case 9:
                                AppUtils.writeIntLines(context, "neural_accent_color", OrbitUtils.getColor1(context));
                                q4.OrbitUtils.applyBackgroundPrefs(context, true, false);
                                NeuralWallpaperService.setAsWallpaper(context);
                                break;
                            case 10:
                                // Aurora colors are saved and the aurora flag set before the live
                                // wallpaper component is requested.
                                OrbitUtils.saveAuroraColors(context);
                                q4.OrbitUtils.applyBackgroundPrefs(context, false, true);
                                int auroraState = AuroraWallpaperService.state;
                                q4.OrbitUtils.setLiveWallpaper(context, new ComponentName(context, AuroraWallpaperService.class));
                                break;
                            // Covers indices 1 to 6, 11 to 14 and any other value. The index goes
                            // through modeOrder to a style and through titleResIds to a title, so
                            // it must lie within both arrays. For example, index 3 stores style
                            // modeOrder[3], commits bg_mode 1, deactivates the static wallpaper
                            // store, then requests OrbitBackgroundWallpaperService.
                            default:
                                OrbitUtils.setWallpaperBackground(context, true);
                                sharedPreferences.edit().putInt("key_background_mode", 2).putBoolean("key_neural_background", false).putBoolean("key_aurora_background", false).apply();
                                backgroundPrefs.setBgStyle(BackgroundSettingsFragment.modeOrder[backgroundSettingsFragment.selectedIndex]);
                                backgroundPrefs.getPrefs().edit().putInt("bg_mode", 1).commit();
                                backgroundPrefs.publishWidgetState(backgroundPrefs.getBgStyle(), 1);
                                StaticWallpaperStore.deactivate(context);
                                backgroundSettingsFragment.getString(BackgroundSettingsFragment.titleResIds[backgroundSettingsFragment.selectedIndex]);
                                int serviceState = OrbitBackgroundWallpaperService.state;
                                // Requested only after the style and bg_mode are stored and the
                                // static wallpaper is deactivated.
                                q4.OrbitUtils.setLiveWallpaper(context, new ComponentName(context, OrbitBackgroundWallpaperService.class));
                                app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
                                break;
                        }
                    }
                    // The applied index becomes the new initialSelection before the item states,
                    // header and apply button are refreshed, so those refreshes run against the
                    // updated baseline.
                    backgroundSettingsFragment.initialSelection = backgroundSettingsFragment.selectedIndex;
                    backgroundSettingsFragment.updateItemStates();
                    backgroundSettingsFragment.updateHeader();
                    backgroundSettingsFragment.updateApplyButton();
                    // Example: applying index 8 falls outside 1 to 6 and 9 to 14, so a short toast
                    // shows the effect-applied text filled with the title from titleResIds[8];
                    // applying index 4 shows nothing.
                    if (!isLiveWallpaper) {
                        Toast.makeText(backgroundSettingsFragment.requireContext(), backgroundSettingsFragment.getString(R.string.toast_effect_applied, backgroundSettingsFragment.getString(BackgroundSettingsFragment.titleResIds[selected])), 0).show();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // getActivity() is null when the fragment is detached, and then the click does
                // nothing.
                if (this.fragment.getActivity() != null) {
                    this.fragment.getActivity().finish();
                    return;
                }
                return;
            default:
                // Any action other than 0 and 1 lands here and opens the matrix rain sheet.
                BackgroundSettingsFragment hostFragment = this.fragment;
                Context dialogContext = hostFragment.requireContext();
                // Passed to the OptionSelector constructor together with the dialog context.
                ColorUpdateRunnable colorUpdateRunnable = new ColorUpdateRunnable(hostFragment, 1);
                if (dialogContext != null) {
                    if (!(dialogContext instanceof Activity)) {
                        canShow = true;
                    } else {
                        Activity activity = (Activity) dialogContext;
                        // XOR with true negates the check, so canShow is true only for an activity
                        // that is still live.
                        canShow = true ^ (activity.isFinishing() || activity.isDestroyed());
                    }
                    if (canShow) {
                        OptionSelector optionSelector = new OptionSelector(dialogContext, colorUpdateRunnable);
                        // The loaded settings seed the selector's title, speed scale and color;
                        // the preview, input and seek bar below all start from these values.
                        BackgroundSettings backgroundSettings = BackgroundSettingsLoader.load(dialogContext);
                        optionSelector.title = backgroundSettings.title;
                        optionSelector.scale = backgroundSettings.progress;
                        optionSelector.selectedColor = backgroundSettings.selectedColor;
                        // Inflated through a themed wrapper with no parent view; OrientationViews
                        // then builds the sheet dialog around it.
                        View sheetView = LayoutInflater.from(new ContextThemeWrapper(dialogContext, 2132017803)).inflate(R.layout.sheet_matrix, (ViewGroup) null);
                        optionSelector.dataSource = OrientationViews.createSheet(dialogContext, sheetView);
                        // Skipping the collapsed state and setting state 3 (expanded) opens the
                        // sheet at full height, and a swipe down hides it without first stopping
                        // at a collapsed height.
                        optionSelector.dataSource.getBehavior().setSkipCollapsed(true);
                        optionSelector.dataSource.getBehavior().setState(3);
                        Window window = optionSelector.dataSource.getWindow();
                        if (window != null) {
                            // Soft input mode 16 resizes the window when the keyboard appears, so
                            // the text field stays reachable.
                            window.setSoftInputMode(16);
                        }
                        Typeface appTypeface = OrbitUtils.getAppTypeface(dialogContext);
                        // Views not found are skipped by the null check, so the layout does not
                        // have to contain every listed id.
                        for (int viewId : new int[]{R.id.tvPreTitle, R.id.btnMinus, R.id.tvOkLabel, R.id.matrixTextInput, R.id.tvValue, R.id.tvSpeedValue, R.id.tvLabel, R.id.btnPlus}) {
                            TextView textView = (TextView) optionSelector.dataSource.findViewById(viewId);
                            if (textView != null) {
                                textView.setTypeface(appTypeface);
                            }
                        }
                        FrameLayout frameLayout = (FrameLayout) optionSelector.dataSource.findViewById(R.id.previewContainer);
                        // The preview is created only when its container exists. Without it the
                        // callback stays unset and the start() call at the end is skipped.
                        if (frameLayout != null) {
                            // Clipping to the outline keeps the drawn preview inside the
                            // container's shape.
                            frameLayout.setClipToOutline(true);
                            optionSelector.callback = new MatrixRainPopup(dialogContext);
                            optionSelector.callback.setIdleParkEnabled(false);
                            optionSelector.callback.setPreviewMode(true);
                            // Runs in preview mode with idle parking turned off, using the loaded
                            // title, speed and color.
                            optionSelector.callback.applySettings(optionSelector.title, optionSelector.scale, optionSelector.selectedColor);
                            frameLayout.addView(optionSelector.callback, new FrameLayout.LayoutParams(-1, -1));
                        }
                        optionSelector.input = (EditText) optionSelector.dataSource.findViewById(R.id.matrixTextInput);
                        if (optionSelector.input != null) {
                            // The 24-character limit is set before setText, and TextView filters
                            // also apply to setText, so a longer saved title is cut to 24
                            // characters.
                            optionSelector.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                            optionSelector.input.setText(optionSelector.title);
                            optionSelector.input.setSelection(optionSelector.input.getText().length());
                            // The watcher is attached after the initial text and cursor placement,
                            // so filling the field here does not trigger it.
                            optionSelector.input.addTextChangedListener(new MultiTextWatcher(7, optionSelector));
                        }
                        optionSelector.seekBar = (SeekBar) optionSelector.dataSource.findViewById(R.id.matrixSpeedSeekBar);
                        optionSelector.valueText = (TextView) optionSelector.dataSource.findViewById(R.id.tvSpeedValue);
                        if (optionSelector.seekBar != null) {
                            // The range is set before the progress, so the saved scale is clamped
                            // to 6..28 rather than to the default range of 0..100.
                            optionSelector.seekBar.setMin(6);
                            optionSelector.seekBar.setMax(28);
                            optionSelector.seekBar.setProgress(optionSelector.scale);
                            if (optionSelector.valueText != null) {
                                Locale locale = Locale.US;
                                // The label shows the loaded scale as a plain decimal string.
                                optionSelector.valueText.setText("" + optionSelector.scale);
                            }
                            optionSelector.seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(0, optionSelector));
                        }
                        optionSelector.container = (LinearLayout) optionSelector.dataSource.findViewById(R.id.colorSwatchContainer);
                        if (optionSelector.container != null) {
                            // Cleared first, so the container ends up holding only the label
                            // swatch followed by one frame per entry in swatchIds, in that order.
                            optionSelector.container.removeAllViews();
                            TextView swatchLabel = (TextView) LayoutInflater.from(optionSelector.container.getContext()).inflate(R.layout.item_swatch, (ViewGroup) optionSelector.container, false);
                            swatchLabel.setText(2131951924);
                            if (appTypeface != null) {
                                swatchLabel.setTypeface(appTypeface);
                            }
                            // The label swatch uses action code 2 of MatrixRainActionListener; the
                            // minus and plus buttons below use 0 and 1.
                            swatchLabel.setOnClickListener(new MatrixRainActionListener(optionSelector, 2));
                            optionSelector.container.addView(swatchLabel);
                            for (int swatchId : BackgroundSettingsLoader.swatchIds) {
                                ViewGroup container = optionSelector.container;
                                // Each swatch is an outer frame with a smaller dot centered inside
                                // it (gravity 17 is center), both sized from dimension resources.
                                int outerSize = dialogContext.getResources().getDimensionPixelSize(R.dimen.optionselect_swatch_outer_size);
                                int innerSize = dialogContext.getResources().getDimensionPixelSize(R.dimen.optionselect_swatch_inner_size);
                                FrameLayout swatchFrame = new FrameLayout(dialogContext);
                                swatchFrame.setLayoutParams(new LinearLayout.LayoutParams(outerSize, outerSize));
                                View swatchDot = new View(dialogContext);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(innerSize, innerSize);
                                layoutParams.gravity = 17;
                                swatchDot.setLayoutParams(layoutParams);
                                swatchFrame.addView(swatchDot);
                                // The frame is tagged with its swatch id as an Integer, and its
                                // click listener receives the same id.
                                swatchFrame.setTag(Integer.valueOf(swatchId));
                                swatchFrame.setOnClickListener(new PreviewClickListener(optionSelector, swatchId, 1));
                                container.addView(swatchFrame);
                            }
                            // Runs once, after every swatch frame has been added.
                            optionSelector.refreshSwatches();
                        }
                        View minusButton = optionSelector.dataSource.findViewById(R.id.btnMinus);
                        if (minusButton != null) {
                            minusButton.setOnClickListener(new MatrixRainActionListener(optionSelector, 0));
                        }
                        View plusButton = optionSelector.dataSource.findViewById(R.id.btnPlus);
                        if (plusButton != null) {
                            plusButton.setOnClickListener(new MatrixRainActionListener(optionSelector, 1));
                        }
                        // The sheet is shown before the keyboard controller attaches to the input
                        // and scroll view. The dismiss listener then receives that controller
                        // along with the selector.
                        optionSelector.dataSource.show();
                        BottomSheetDialog dialog = optionSelector.dataSource;
                        OrbitKeyboardController keyboardController = OrbitKeyboardController.attachToView(optionSelector.input, dialog.findViewById(R.id.scrollView));
                        optionSelector.dataSource.setOnDismissListener(new DialogDismissListener(optionSelector, 0, keyboardController));
                        MatrixRainPopup matrixRainPopup = optionSelector.callback;
                        // The preview animation starts last, after the sheet is visible, and only
                        // when a preview container was found.
                        if (matrixRainPopup != null) {
                            matrixRainPopup.start();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
