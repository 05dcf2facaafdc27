/*
 * Handles back presses for several screens through one OnBackPressedCallback, switching on kind.
 * The keyboard case hides the controller, and the FragmentManager case pops its back stack. The
 * icon studio case steps back through a session. The main activity case exits the first active
 * preview in a fixed order before falling back to normal back handling. Several branches disable
 * the callback themselves so the dispatcher passes later presses to other handlers.
 */
package app.orbit.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import app.power.ArcReactorHelper;
import app.power.ArcReactorStyles;
import app.statusbar.StatusBarPrefs;
import app.badge3.WallpaperPickUtils;
import app.clockface.CentreFaceSettings;
import app.orbit.themes.ThemePreviewHelper;
import app.color2.OrbitUtils;
import app.wallpaper.WidgetRefresher;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Kind picks what back does: 0 hides the keyboard controller, 1 acts on FragmentManager, 2 steps through icon
 * studio, and any other kind exits main activity previews. Only the h.i constructor takes kind
 * from the caller.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object owner;

    /**
     * Starts enabled and takes kind from the caller, which must match the owner: kind 2 expects an
     * IconStudioActivity and any kind above 2 a MainActivity.
     */
    public BackPressCallback(androidx.appcompat.app.AppCompatActivity owner, int kind) {
        super(true);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Enabled state comes from the caller; kind is fixed at 0.
     */
    public BackPressCallback(OrbitKeyboardController owner, boolean enabled) {
        super(enabled);
        this.kind = 0;
        this.owner = owner;
    }

    public BackPressCallback(FragmentManager owner) {
        // Starts disabled, so it has no effect until something calls setEnabled(true).
        super(false);
        this.kind = 1;
        this.owner = owner;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 0:
                ((OrbitKeyboardController) owner).hide();
                break;
            case 1:
                FragmentManager frag = (FragmentManager) owner;
                // Pending transactions run first, then the top back stack entry pops; with an
                // empty back stack this callback steps aside.
                frag.executePendingTransactions();
                if (frag.getBackStackEntryCount() > 0) {
                    frag.popBackStackImmediate();
                } else {
                    setEnabled(false);
                }
                break;
            case 2:
                IconStudioActivity ic = (IconStudioActivity) owner;
                // With a session open, back steps one position back via navigate(-1). Otherwise
                // the callback disables itself before re-dispatching back, so the dispatcher skips
                // it and the next handler or the activity default runs instead of this branch
                // again.
                if (ic.currentSession != null) {
                    ic.navigate(-1);
                } else {
                    setEnabled(false);
                    ic.getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            default:
                // Leave whichever preview is active; otherwise handle back normally.
                MainActivity m = (MainActivity) owner;
                FrameLayout promo = m.promoContainer;
                // Preview checks run in this order and only the first active one is exited, so one
                // back press leaves one preview.
                if (StatusBarPrefs.isPreviewActive(m)) {
                    StatusBarPrefs.restoreStyleAfterPreview(m);
                    // The style is read before and after updateStatusBarStyle, and the top widget
                    // is redrawn only if restoring the preview actually changed it.
                    int prev = m.statusBarStyle;
                    m.updateStatusBarStyle();
                    if (prev != m.statusBarStyle) {
                        WidgetRefresher.refreshTopWidget(m);
                    }
                    if (promo != null) {
                        promo.removeAllViews();
                        promo.setVisibility(View.GONE);
                    }
                } else if (ArcReactorHelper.isPreviewActive(m)) {
                    if (ArcReactorHelper.isPreviewActive(m)) {
                        // The pre-preview style is restored, defaulting to classic when none was
                        // saved, then both preview keys are removed so the preview no longer reads
                        // as active.
                        String arcPrev = MainActivity.getPrefs(m)
                                .getString("arc_reactor_preview_saved_style", "classic");
                        if (arcPrev == null) arcPrev = "classic";
                        ArcReactorStyles.saveStyle(m, arcPrev);
                        MainActivity.getPrefs(m).edit()
                                .remove("arc_reactor_preview_active")
                                .remove("arc_reactor_preview_saved_style")
                                .apply();
                        WidgetRefresher.refreshHome(m);
                    }
                    if (promo != null) {
                        promo.removeAllViews();
                        promo.setVisibility(View.GONE);
                    }
                } else if (WallpaperPickUtils.isTopStylePreviewActive(m)) {
                    if (WallpaperPickUtils.isTopStylePreviewActive(m)) {
                        int savedStyle = MainActivity.getPrefs(m)
                                .getInt("top_style_preview_saved_style", 0);
                        // A saved style that fails validation is replaced by 0 before being
                        // written back as the live top widget style.
                        savedStyle = OrbitUtils.isValidTopStyle(savedStyle) ? savedStyle : 0;
                        MainActivity.getPrefs(m).edit()
                                .putInt("top_widget_style", savedStyle).apply();
                        MainActivity.getPrefs(m).edit()
                                .remove("top_style_preview_active")
                                .remove("top_style_preview_style")
                                .remove("top_style_preview_saved_style")
                                .apply();
                        WidgetRefresher.refreshTopWidget(m);
                    }
                    if (promo != null) {
                        promo.removeAllViews();
                        promo.setVisibility(View.GONE);
                    }
                } else if (CentreFaceSettings.isFacePreviewActive(m)) {
                    CentreFaceSettings.commitFacePreview(m);
                    if (promo != null) {
                        promo.removeAllViews();
                        promo.setVisibility(View.GONE);
                    }
                } else if (ThemePreviewHelper.isPreviewActive(m)) {
                    // A saved premium theme selects the premium back stack, otherwise the regular
                    // one is built. Both use the light flag returned by exitPreview, and the whole
                    // stack is launched at once.
                    OrbitServerTheme returnTarget = ThemePreviewHelper.getSavedPremiumTheme(m);
                    boolean wasLight = ThemePreviewHelper.exitPreview(m);
                    ThemePreviewHelper.clearLayout(promo);
                    Intent[] stack = returnTarget != null
                            ? ThemePreviewHelper.buildPremiumBackStack(m, returnTarget, wasLight)
                            : ThemePreviewHelper.buildBackStack(m, wasLight);
                    m.startActivities(stack);
                } else {
                    // No preview is active, so the activity's own back action runs.
                    m.handleBackAction();
                }
                break;
        }
    }
}
