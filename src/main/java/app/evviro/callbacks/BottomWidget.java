package app.evviro.callbacks;

import android.net.Uri;
import android.util.Log;

import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.icon.BackgroundTask;

import java.io.File;

/**
 * The parallax stage of a premium theme apply, run off the main thread: downloads the original and
 * depth layers into filesDir/parallax_images, named after their wallpaper_src paths, then hands
 * both paths to BackgroundTask kind 3 on the UI thread, which installs the theme and sets the
 * parallax wallpaper. A failed download still installs the theme and then finishes the apply
 * without parallax (SequentialRunnable, as the live stage's download thread does with
 * ThemeCompletionRunnable kind 2).
 */
public final class BottomWidget implements Runnable {
    public final PremiumThemePreviewActivity activity;
    public final String originalSrc;
    public final String depthSrc;
    public final String originalUrl;
    public final String depthUrl;
    public final ThemeInstallRunnable themeTask;
    public final PreviewActionRunnable onDone;

    public BottomWidget(PremiumThemePreviewActivity activity, String originalSrc, String depthSrc,
                        String originalUrl, String depthUrl, ThemeInstallRunnable themeTask,
                        PreviewActionRunnable onDone) {
        this.activity = activity;
        this.originalSrc = originalSrc;
        this.depthSrc = depthSrc;
        this.originalUrl = originalUrl;
        this.depthUrl = depthUrl;
        this.themeTask = themeTask;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        try {
            File dir = new File(activity.getFilesDir(), "parallax_images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The layers are fetched again on every apply, so a theme update replaces old files.
            File originalFile = new File(dir, "theme_orig_" + Uri.parse(originalSrc).getLastPathSegment());
            File depthFile = new File(dir, "theme_depth_" + Uri.parse(depthSrc).getLastPathSegment());
            ParallaxPreviewActivity.downloadFile(originalFile, originalUrl);
            ParallaxPreviewActivity.downloadFile(depthFile, depthUrl);
            activity.runOnUiThread(new BackgroundTask(activity, themeTask,
                    originalFile.getAbsolutePath(), depthFile.getAbsolutePath(), onDone));
        } catch (Exception e) {
            Log.e("PremiumThemePreview", "[Parallax] Failed to download parallax layers", e);
            activity.runOnUiThread(new SequentialRunnable(themeTask, onDone, 0));
        }
    }
}
