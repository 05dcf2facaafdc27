/*
 * Click handler that ends a running style preview and opens the matching picker or settings
 * screen. The action code chooses the preview: 0 is the top widget style, 1 the arc reactor style,
 * 2 the status bar style, 3 the theme, and any other value the centre face. Each branch first
 * settles the stored preview state through MainActivity.getPrefs or a helper, and sends a reload
 * broadcast where the shown style may change. Branches other than 3 then empty and hide the
 * preview container when it is not null.
 */
package app.orbit.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.badge3.WallpaperPickUtils;
import app.clockface.CentreFaceSettings;
import app.launcher.recent.OrbitUtils;
import app.orbit.themes.ThemePreviewHelper;
import app.power.ArcReactorHelper;
import app.power.ArcReactorStyles;
import app.statusbar.StatusBarPrefs;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.TopWidgetPickerActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

public final class PreviewActionListener implements View.OnClickListener {
    public final int action;

    public PreviewActionListener(MainActivity mainActivity, FrameLayout frameLayout, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.container = frameLayout;
    }

    public final MainActivity activity;
    public final FrameLayout container;

    @Override
    public final void onClick(View v) {
        FrameLayout container = this.container;
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // Only while a top style preview is active, the style saved before the preview is
                // written back as top_widget_style. It falls back to 0 when isValidTopStyle
                // rejects the stored value.
                if (WallpaperPickUtils.isTopStylePreviewActive(activity)) {
                    int n = MainActivity.getPrefs(activity)
                            .getInt("top_style_preview_saved_style", 0);
                    int finalSaved = n;
                    if (!app.color2.OrbitUtils.isValidTopStyle(n)) {
                        finalSaved = 0;
                    }
                    // The restored style goes in an edit of its own, before the three preview keys
                    // are removed. Both edits use apply, so they update memory at once and reach
                    // disk later.
                    MainActivity.getPrefs(activity).edit()
                            .putInt("top_widget_style", finalSaved)
                            .apply();
                    MainActivity.getPrefs(activity).edit()
                            .remove("top_style_preview_active")
                            .remove("top_style_preview_style")
                            .remove("top_style_preview_saved_style")
                            .apply();
                    OrbitUtils.sendLoadTopBottomBroadcast(activity);
                }
                // Emptying before hiding drops the preview's child views instead of only hiding
                // them.
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                activity.startActivity(new Intent(activity, TopWidgetPickerActivity.class));
                return;
            case 1:
                if (ArcReactorHelper.isPreviewActive(activity)) {
                    // The saved arc reactor style, or classic when none was stored, is restored
                    // through ArcReactorStyles before the two preview keys are cleared.
                    String savedStyle = MainActivity.getPrefs(activity)
                            .getString("arc_reactor_preview_saved_style", "classic");
                    String chosen = savedStyle;
                    if (savedStyle == null) {
                        chosen = "classic";
                    }
                    ArcReactorStyles.saveStyle(activity, chosen);
                    MainActivity.getPrefs(activity).edit()
                            .remove("arc_reactor_preview_active")
                            .remove("arc_reactor_preview_saved_style")
                            .apply();
                    OrbitUtils.sendLoadHomeIconsBroadcast(activity);
                }
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                int flags = ArcReactorActivity.DEFAULT_FLAGS;
                activity.startActivity(new Intent(activity, ArcReactorActivity.class));
                return;
            case 2:
                // The status bar style is restored first, then MainActivity recomputes
                // statusBarStyle. The broadcast is sent only when that value changed.
                StatusBarPrefs.restoreStyleAfterPreview(activity);
                int previous = activity.statusBarStyle;
                activity.updateStatusBarStyle();
                if (previous != activity.statusBarStyle) {
                    OrbitUtils.sendLoadTopBottomBroadcast(activity);
                }
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                StatusBarActivity.launch(activity);
                return;
            case 3:
                // The boolean from exitPreview is passed to buildBackStack, and every activity in
                // the returned stack is started at once. ThemePreviewHelper clears the container
                // for this branch.
                boolean wasIconPack = ThemePreviewHelper.exitPreview(activity);
                ThemePreviewHelper.clearLayout(container);
                activity.startActivities(ThemePreviewHelper.buildBackStack(activity, wasIconPack));
                return;
            default:
                // Any other code hands the centre face preview to
                // CentreFaceSettings.commitFacePreview before opening CentreFacePickerActivity.
                CentreFaceSettings.commitFacePreview(activity);
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                activity.startActivity(new Intent(activity, CentreFacePickerActivity.class));
                return;
        }
    }
}
