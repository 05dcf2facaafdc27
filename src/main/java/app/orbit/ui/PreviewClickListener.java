/*
 * Dispatches clicks for several unrelated settings screens. The mode picks the behaviour and
 * target is cast to the type that mode expects, while value carries the chosen option or position.
 * Top widget styles (mode 0) and centre faces (any mode outside 0 to 5) are previewed by writing
 * the choice to shared preferences along with a preview flag and the previous choice, then
 * bringing the main activity to the front with the choice as an extra. Mode 1 sets a swatch
 * colour, mode 2 switches screen orientation and logs the change, mode 3 applies or previews a
 * status bar style, mode 4 opens a full-screen screenshot dialog, and mode 5 preloads an icon
 * studio page.
 */
package app.orbit.ui;

import app.home.MultiModeAdapter;
import app.wallpaper.WidgetRefresher;
import app.launcher.util.LauncherHelpers;
import app.clockface.CentreFaceSettings;
import app.color2.OrbitUtils;
import app.pulse.controls.DismissDialogListener;
import app.pulse.controls.OptionSelector;
import app.pulse.controls.OrientationViews;
import app.statusbar.StatusBarPrefs;
import app.badge3.WallpaperPickUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.TopWidgetPickerActivity;
import zennotec.launcher.evviro.ui.settings.ScreenOrientationActivity;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

public final class PreviewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int value;

    /**
     * The constructor takes target, value, mode in that order, which differs from the field order,
     * so call sites must pass arguments accordingly.
     */
    public PreviewClickListener(Object target, int value, int mode){
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view){
        // Arrow cases don't fall through, so exactly one branch runs per click.
        switch(mode){
            case 0 -> {
                Activity activity = (TopWidgetPickerActivity) target;
                int buttonType = value;
                if(OrbitUtils.isValidTopStyle(buttonType)){
                    if (OrbitUtils.isValidTopStyle(buttonType)) {
                        // Start a preview unless one is running, remembering the style to restore
                        SharedPreferences prefs = MainActivity.getPrefs(activity);
                        // When a preview is already running, only the previewed style is replaced,
                        // so the style saved by the first preview survives repeated taps.
                        // Otherwise the current style is saved before the flag is set.
                        if (WallpaperPickUtils.isTopStylePreviewActive(activity)) {
                            // commit writes synchronously, so the preview state is stored before
                            // the activity switch below.
                            prefs.edit().putInt("top_style_preview_style", buttonType).commit();
                        } else {
                            int savedStyle = OrbitUtils.getTopWidgetStyle(activity);
                            prefs.edit().putBoolean("top_style_preview_active", true)
                                    .putInt("top_style_preview_style", buttonType)
                                    .putInt("top_style_preview_saved_style", savedStyle).commit();
                        }
                        // The live style key is overwritten with the previewed style before the
                        // top widget is refreshed.
                        MainActivity.getPrefs(activity).edit().putInt("top_widget_style", buttonType).apply();
                        WidgetRefresher.refreshTopWidget(activity);
                    }
                    Intent i = new Intent(activity, MainActivity.class);
                    i.putExtra("orbit_preview_top_style", buttonType);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing main activity on the back
                    // stack, finishing activities above it and delivering this intent to it
                    // instead of creating a new instance.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                }
            }
            case 1 -> {
                // Stores the tapped colour, redraws the swatches, and only then notifies, so
                // listeners see the new selection.
                OptionSelector selector = (OptionSelector) target;
                selector.selectedColor = value;
                selector.refreshSwatches();
                selector.notifyChanged();
            }
            case 2 -> {
                ScreenOrientationActivity activity = (ScreenOrientationActivity) target;
                int buttonType = value;
                int currentMode = OrbitUtils.getScreenOrientationMode(activity);
                // Tapping the orientation that is already active does nothing; only a real change
                // is logged and saved.
                if (currentMode != buttonType) {
                    Context ctx = activity;
                    Bundle p = new Bundle();
                    p.putString("to_mode", OrientationViews.orientationName(buttonType));
                    p.putString("from_mode", OrientationViews.orientationName(currentMode));
                    p.putString("is_prime", OrbitUtils.isPrime(ctx) ? "yes" : "no");
                    // since holds when the current mode was set; 0 means no timestamp, so no
                    // duration fields are logged.
                    long since = MainActivity.getPrefs(ctx).getLong("screen_orientation_mode_since", 0L);
                    if (since > 0L) {
                        // Negative elapsed time, as when the clock moved back, is clamped to 0.
                        // For example, a mode set 90 minutes ago gives 5,400,000 ms, which
                        // converts to 90 minutes.
                        long mins = TimeUnit.MILLISECONDS.toMinutes(Math.max(0L, System.currentTimeMillis() - since));
                        p.putLong("minutes_in_prev", mins);
                        p.putString("prev_lasted", OrientationViews.durationBucket(mins));
                    }
                    OrientationViews.logEvent(ctx, "orientation_mode_set", p);
                    // Saving the new mode together with a fresh timestamp starts the timer that
                    // the next change will report.
                    MainActivity.getPrefs(ctx).edit()
                            .putInt("screen_orientation_mode", buttonType)
                            .putLong("screen_orientation_mode_since", System.currentTimeMillis())
                            .apply();
                    // The options are rebuilt before the orientation is applied, so the list shows
                    // the new selection.
                    activity.populateOptions();
                    LauncherHelpers.applyScreenOrientation(activity);
                }
            }
            case 3 -> {
                StatusBarActivity activity = (StatusBarActivity) target;
                int v = value;

                // Non-zero styles for users without prime are previewed rather than kept. Style 0,
                // or any style for prime users, is applied directly in the else branch.
                if (v != 0 && !OrbitUtils.isPrime(activity)) {
                    // Preview the style, remembering the current one unless a preview is running
                    if (!StatusBarPrefs.isPreviewActive(activity)) {
                        int current = StatusBarPrefs.getStatusBarStyle(activity);
                        MainActivity.getPrefs(activity).edit()
                                .putBoolean("status_bar_preview_active", true)
                                .putInt("status_bar_preview_saved_style", current)
                                .commit();
                    }
                    // Values outside 0 to 2 are stored as 0; for example, 5 becomes 0 and 2 stays
                    // 2.
                    MainActivity.getPrefs(activity).edit().putInt("status_bar_style",
                            (v < 0 || v > 2) ? 0 : v).commit();

                    Intent i = new Intent(activity, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                } else {
                    // A style counts as already selected only when both the effective style and
                    // the stored style equal v. If either differs, the style is written again.
                    boolean alreadySelected = (v == StatusBarPrefs.getEffectiveStyle(activity))
                            && (v == StatusBarPrefs.getStatusBarStyle(activity));
                    if (!alreadySelected) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        MainActivity.getPrefs(activity).edit()
                                .putInt("status_bar_style",
                                        (v < 0 || v > 2) ? 0 : v)
                                .apply();
                        // The icon choices are rebuilt before group visibility is updated.
                        activity.populateIconChoices();
                        activity.updateGroupVisibility();
                    }
                }
            }
            case 4 -> {
                // Full-screen preview of a theme image with a close button
                MultiModeAdapter adapter = (MultiModeAdapter) target;
                // The adapter's extra is cast to the preview activity; a null extra is caught by
                // the check below.
                PremiumThemePreviewActivity sheet = (PremiumThemePreviewActivity) adapter.extra;
                int position = value;
                // The position must index screenshots. A missing sheet, missing list or
                // out-of-range position does nothing.
                if (sheet != null && sheet.screenshots != null && position >= 0 && position < sheet.screenshots.size()) {
                    // The dialog uses a black full-screen theme without a title bar, so the
                    // screenshot covers the whole display.
                    Dialog dialog = new Dialog(sheet.self, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    FrameLayout container = new FrameLayout(sheet.self);
                    container.setBackgroundColor(sheet.self.getColor(R.color.black));

                    ImageView imageView = new ImageView(sheet.self);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // Each screenshots entry must be a String, or this cast fails.
                    String imageUrl = (String) sheet.screenshots.get(position);
                    if (imageUrl != null && !imageUrl.startsWith("http") && !imageUrl.startsWith("android.resource") && !imageUrl.startsWith("file://")) {
                        imageUrl = OrbitUtils.websiteUrl + (OrbitUtils.websiteUrl.endsWith("/") ? "" : "/") + imageUrl;
                    }
                    // A null entry still shows the dialog, but with an empty image.
                    if (imageUrl != null) {
                        Glide.with(sheet.self).load(imageUrl).into(imageView);
                    }
                    container.addView(imageView);

                    ImageView closeBtn = new ImageView(sheet.self);
                    // Sizes are converted from dp to pixels; at density 2.0 the button is 80 px
                    // and the margin is 32 px.
                    int btnSize = (int) (40 * sheet.getResources().getDisplayMetrics().density);
                    int margin = (int) (16 * sheet.getResources().getDisplayMetrics().density);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnSize, btnSize);
                    // END places the button at the top-right in left-to-right layouts and at the
                    // top-left in right-to-left ones.
                    lp.gravity = Gravity.TOP | Gravity.END;
                    lp.setMargins(0, margin, margin, 0);
                    closeBtn.setLayoutParams(lp);
                    closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    closeBtn.setColorFilter(sheet.self.getColor(R.color.white));

                    GradientDrawable spotBg = new GradientDrawable();
                    spotBg.setColor(sheet.self.getColor(R.color.circle_bg));
                    spotBg.setShape(GradientDrawable.OVAL);
                    closeBtn.setBackground(spotBg);

                    // The padding is a fifth of the button size on each side; 80 px gives 16 px,
                    // leaving 48 px for the icon.
                    int padding = btnSize / 5;
                    closeBtn.setPadding(padding, padding, padding, padding);
                    // The close button gets a listener that holds this dialog.
                    closeBtn.setOnClickListener(new DismissDialogListener(dialog, 5));
                    container.addView(closeBtn);

                    dialog.setContentView(container);
                    dialog.show();
                }
            }
           case 5 -> {
                IconStudioActivity studio = (IconStudioActivity) target;
                // Preloads the page at index value for the studio's currently selected package.
                studio.preloadPage(value, studio.selectedPackage);
            }
            default -> {
                // Any mode not matched above, negative values included, previews a centre face.
                // This mirrors mode 0 but also saves whether weather was showing.
                Activity activity = (CentreFacePickerActivity) target;
                int buttonType = value;
                if(CentreFaceSettings.isValidFace(buttonType)){
                    if (CentreFaceSettings.isValidFace(buttonType)) {
                        // Start a preview unless one is running, remembering the face and weather visibility to restore
                        SharedPreferences prefs = MainActivity.getPrefs(activity);
                        // An active preview only swaps the previewed face, keeping the face and
                        // weather flag saved when the first preview started.
                        if (CentreFaceSettings.isFacePreviewActive(activity)) {
                            prefs.edit().putInt("centre_face_preview_face", buttonType).commit();
                        } else {
                            int savedFace = CentreFaceSettings.currentFace(activity);
                            boolean weatherShowing = MainActivity.getPrefs(activity).getBoolean("is_weather_showing", false);
                            prefs.edit().putBoolean("centre_face_preview_active", true)
                                    .putInt("centre_face_preview_face", buttonType)
                                    .putInt("centre_face_preview_saved_face", savedFace)
                                    .putBoolean("centre_face_preview_saved_showing", weatherShowing).commit();
                        }
                        MainActivity.getPrefs(activity).edit().putInt("centre_face", buttonType).commit();
                        // Weather is switched on during the preview whatever its prior state; that
                        // state was saved above only if no preview was running.
                        MainActivity.getPrefs(activity).edit().putBoolean("is_weather_showing", true).commit();
                    }
                    Intent i = new Intent(activity, MainActivity.class);
                    // The face travels as an extra so the main activity receives it even when it
                    // is reused via SINGLE_TOP.
                    i.putExtra("orbit_preview_centre_face", buttonType);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                }
            }
        }
    }
}
