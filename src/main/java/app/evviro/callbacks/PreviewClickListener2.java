/*
 * One click listener class serves several preview-screen buttons, and the action code given at
 * construction picks what it does. Every branch first plays the press animation on the clicked
 * view. Actions 0, 1, 3 and any unlisted code start the download. Action 2 applies the theme from
 * its folder, downloading it first if the folder is missing. Action 4 deletes the downloaded theme
 * folder and resets the action button. Action 5 closes the screen.
 */
package app.evviro.callbacks;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.backup.AppUtils;
import app.launcher.premium.PremiumThemeHelper;
import app.color2.OrbitUtils;

import java.io.File;

public final class PreviewClickListener2 implements View.OnClickListener {
    public final int action;

    public PreviewClickListener2(PremiumThemePreviewActivity premiumThemePreviewActivity, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
    }

    public final PremiumThemePreviewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PremiumThemePreviewActivity activity = this.activity;
        boolean deleteRecursive;
        // The action code is final, so a given listener instance always runs the same branch.
        switch (this.action) {
            case 0:
                String str = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.startDownload();
                break;
            case 1:
                String str2 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.startDownload();
                break;
            case 2:
                String str3 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                File fileThemeDirectory = PremiumThemeHelper.themeDirectory(activity.self, activity.theme);
                // If there is no theme folder yet, the theme is downloaded first. The
                // ThemeFileConsumer with action 1 is passed as the callback; when it receives a
                // file, it disables the apply button and starts the install on a new thread.
                if (!fileThemeDirectory.isDirectory()) {
                    activity.downloadTheme(new ThemeFileConsumer(activity, 1));
                } else {
                    // Disabling the apply button before the background install starts stops it
                    // from taking further taps while the install runs.
                    activity.applyButton.setEnabled(false);
                    new Thread(new ThemeInstallRunnable(activity, fileThemeDirectory, 0)).start();
                }
                break;
            case 3:
                String str4 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.startDownload();
                break;
            case 4:
                String str5 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                // Here the folder path is built directly as filesDir/orbit_themes/<theme id>, not
                // through themeDirectory as in action 2.
                File file = new File(new File(activity.getFilesDir(), "orbit_themes"), activity.theme.getId());
                if (!file.exists()) {
                    Toast.makeText(activity.self, "Theme folder not found", 0).show();
                } else {
                    // On a false result only the failure toast is shown, and the action button
                    // keeps its label and listener.
                    deleteRecursive = AppUtils.deleteRecursive(file);
                    if (deleteRecursive) {
                        Toast.makeText(activity.self, "Theme deleted", 0).show();
                        TextView textView = activity.actionButton;
                        PremiumThemePreviewActivity context = activity.self;
                        OrbitServerTheme orbitServerTheme = activity.theme;
                        // After deletion the label depends on isThemeAvailable: if it still
                        // reports the theme, the button shows the reapply text; otherwise it shows
                        // the download text.
                        int buttonText = PremiumThemeHelper.isThemeAvailable(context, orbitServerTheme) ? R.string.sync_button_reapply : R.string.sync_button_download;
                        textView.setText(buttonText);
                        // Rebinding the button to action 1 makes its next tap start the download.
                        activity.actionButton.setOnClickListener(new PreviewClickListener2(activity, 1));
                    } else {
                        Toast.makeText(activity.self, "Failed to delete theme", 0).show();
                    }
                }
                break;
            case 5:
                String str6 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.finish();
                break;
            default:
                String str7 = PremiumThemePreviewActivity.TAG;
                activity.getClass();
                OrbitUtils.animatePress(view);
                activity.startDownload();
                break;
        }
    }
}
