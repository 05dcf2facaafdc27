/*
 * Handles clicks on the parallax preview screen, with the action chosen by an int mode. Mode 0
 * closes the screen, and modes 1 and 2 open the billing page. Any other mode applies the previewed
 * image and depth map as the live wallpaper. Applying reads the activity's downloaded files,
 * filter choice and paid/unlock state. It stores the file paths and filter, notifies the wallpaper
 * side by broadcast, and then switches the live wallpaper.
 */
package app.evviro.callbacks;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.services.ParallaxWallpaperService;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;

import app.backup.AppUtils;
import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import app.wallpaper.WallpaperFilterSettings;

import java.io.File;

public final class PreviewClickListener implements View.OnClickListener {
    public final ParallaxPreviewActivity activity;
    public final int mode;

    public PreviewClickListener(ParallaxPreviewActivity parallaxPreviewActivity, int i) {
        this.mode = i;
        this.activity = parallaxPreviewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int modeNone = ParallaxPreviewActivity.MODE_NONE;
                this.activity.finish();
                return;
            case 1:
                int modeNone2 = ParallaxPreviewActivity.MODE_NONE;
                this.activity.startActivity(new Intent(this.activity.host, (Class<?>) NewBillingPage.class));
                return;
            case 2:
                int modeNone3 = ParallaxPreviewActivity.MODE_NONE;
                this.activity.startActivity(new Intent(this.activity.host, (Class<?>) NewBillingPage.class));
                return;
            default:
                ParallaxPreviewActivity parallaxPreviewActivity = this.activity;
                // Both files must be set and present on disk. If they are not, the user only gets
                // the load-failure toast at the end.
                if (parallaxPreviewActivity.originalFile != null && parallaxPreviewActivity.depthFile != null && parallaxPreviewActivity.originalFile.exists() && this.activity.depthFile.exists()) {
                    ParallaxPreviewActivity parallaxPreviewActivity2 = this.activity;
                    // A pick is needed only when the item is paid and not yet unlocked. Free items
                    // and unlocked items skip straight to applying.
                    if ((!parallaxPreviewActivity2.paid ? false : !WallpaperPickUtils.isIconUnlocked(parallaxPreviewActivity2.host, "parallax", parallaxPreviewActivity2.itemId))) {
                        if (parallaxPreviewActivity2.isFinishing() || parallaxPreviewActivity2.isDestroyed()) {
                            return;
                        }
                        // When no pick can be spent, a dialog is shown and nothing is applied. On
                        // success, the hint is refreshed to reflect the new state.
                        if (!WallpaperPickUtils.trySpendPick(parallaxPreviewActivity2.host, "parallax", parallaxPreviewActivity2.itemId)) {
                            OrbitUtils.showPrimeDialog(parallaxPreviewActivity2.host, R.string.pick_none_left);
                            return;
                        }
                        parallaxPreviewActivity2.refreshHint();
                    }
                    ParallaxPreviewActivity parallaxPreviewActivity3 = this.activity;
                    // The unlock state is read again, so if it is still locked after the spend
                    // step, applying stops with a toast.
                    if ((!parallaxPreviewActivity3.paid ? false : !WallpaperPickUtils.isIconUnlocked(parallaxPreviewActivity3.host, "parallax", parallaxPreviewActivity3.itemId))) {
                        Toast.makeText(parallaxPreviewActivity3.host, 2131953182, 0).show();
                        return;
                    }
                    ParallaxPreviewActivity parallaxPreviewActivity4 = this.activity;
                    // The control is disabled before the work starts, which blocks repeat taps. It
                    // is re-enabled only on the failure path below.
                    parallaxPreviewActivity4.statusView.setEnabled(false);
                    ParallaxPreviewActivity parallaxPreviewActivity5 = this.activity;
                    // The files are checked a second time, right before their paths are used.
                    if (parallaxPreviewActivity5.originalFile != null && parallaxPreviewActivity5.depthFile != null && parallaxPreviewActivity5.originalFile.exists() && this.activity.depthFile.exists()) {
                        ParallaxPreviewActivity parallaxPreviewActivity6 = this.activity;
                        String absolutePath = parallaxPreviewActivity6.originalFile.getAbsolutePath();
                        String absolutePath2 = this.activity.depthFile.getAbsolutePath();
                        // Anything from the first "?" onward is cut from the path. For example,
                        // "/x/7_depth.png?type=depth" becomes "/x/7_depth.png", so the stored
                        // paths have no query suffix.
                        if (absolutePath.contains("?")) {
                            parallaxPreviewActivity6.originalFile = new File(absolutePath.substring(0, absolutePath.indexOf("?")));
                        }
                        if (absolutePath2.contains("?")) {
                            parallaxPreviewActivity6.depthFile = new File(absolutePath2.substring(0, absolutePath2.indexOf("?")));
                        }
                        String absolutePath3 = this.activity.originalFile.getAbsolutePath();
                        String absolutePath4 = this.activity.depthFile.getAbsolutePath();
                        AppUtils.saveParallaxPaths(this.activity.host, absolutePath3, absolutePath4);
                        WallpaperFilterSettings wallpaperFilterSettings = WallpaperFilterSettings.parallaxFilter;
                        // The luminance range comes from the activity's decoded source bitmap,
                        // which the preview task loads in the background.
                        wallpaperFilterSettings.updateLuminanceRange(this.activity.host, this.activity.sourceBitmap);
                        // The thumbnail position selected in the activity is stored as the filter,
                        // together with its strength.
                        wallpaperFilterSettings.setFilterAndStrength(this.activity.host, this.activity.selectedPosition, this.activity.strength);
                        Intent intent = new Intent("parallax_wallpaper_paths_update");
                        // Limiting the broadcast to this app's package keeps other apps from
                        // receiving the path update.
                        intent.setPackage(this.activity.host.getPackageName());
                        this.activity.host.sendBroadcast(intent);
                        // The preference write uses apply, so it is written asynchronously and
                        // does not block the click.
                        this.activity.getSharedPreferences("orbit_parallax_unlocks", 0).edit().putString("last_parallax_thumb", this.activity.thumbUrl).putBoolean("parallax_set_flag", true).apply();
                        q4.OrbitUtils.setLiveWallpaper(this.activity.host, new ComponentName(this.activity.host, (Class<?>) ParallaxWallpaperService.class));
                        this.activity.finish();
                        return;
                    }
                    this.activity.statusView.setEnabled(true);
                    Toast.makeText(this.activity.host, (int) R.string.image_load_fail, 0).show();
                    return;
                }
                Toast.makeText(this.activity.host, (int) R.string.image_load_fail, 0).show();
                return;
        }
    }
}
