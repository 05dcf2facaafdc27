/*
 * Click listener that applies the theme from the file it was built with by calling the activity's
 * applyTheme. Action 0 plays the press animation on the clicked view first. Every other code, such
 * as the 1 that ThemeFileConsumer uses for the action button, calls applyTheme without the
 * animation.
 */
package app.evviro.callbacks;

import android.view.View;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.color2.OrbitUtils;

import java.io.File;

public final class ThemeFileClickListener implements View.OnClickListener {
    public final int action;

    public ThemeFileClickListener(PremiumThemePreviewActivity premiumThemePreviewActivity, File file, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
        this.file = file;
    }

    public final PremiumThemePreviewActivity activity;
    public final File file;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        File file = this.file;
        PremiumThemePreviewActivity activity = this.activity;
        switch (this.action) {
            case 0:
                String str = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.applyTheme(file);
                break;
            default:
                String str2 = PremiumThemePreviewActivity.TAG;
                activity.applyTheme(file);
                break;
        }
    }
}
