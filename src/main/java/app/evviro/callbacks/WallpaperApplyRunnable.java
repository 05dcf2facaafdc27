/*
 * Applies a theme's wallpaper in two stages chosen by the action code; each stage carries the
 * install step it was given. Action 0 handles a live wallpaper: it builds stage 1 and either
 * downloads the video file on a background task or, when there is no URL, runs the install and
 * stage 1 on the UI thread. Any other code handles a parallax wallpaper made of an original and a
 * depth image, and always ends with PreviewActionRunnable action 3, which returns home.
 */
package app.evviro.callbacks;

import android.util.Log;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import org.json.JSONObject;

import app.icon.BackgroundTask;
import app.launcher.premium.PremiumThemeHelper;

public final class WallpaperApplyRunnable implements Runnable {
    public final int action;

    public WallpaperApplyRunnable(PremiumThemePreviewActivity premiumThemePreviewActivity, ThemeInstallRunnable themeInstallRunnable, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
        this.themeTask = themeInstallRunnable;
    }

    public final PremiumThemePreviewActivity activity;
    public final ThemeInstallRunnable themeTask;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                String str = PremiumThemePreviewActivity.TAG;
                PremiumThemePreviewActivity activity = this.activity;
                activity.getClass();
                ThemeInstallRunnable themeTask = this.themeTask;
                WallpaperApplyRunnable afterWallpaper = new WallpaperApplyRunnable(activity, themeTask, 1);
                activity.theme.getWallpaperType();
                // Without a live wallpaper, ThemeCompletionRunnable runs the install and then
                // stage 1 on the UI thread.
                if (!PremiumThemeHelper.hasLiveWallpaper(activity.theme)) {
                    activity.runOnUiThread(new ThemeCompletionRunnable(themeTask, afterWallpaper, 0));
                } else {
                    String wallpaperUrl = PremiumThemeHelper.resolveWallpaperUrl(activity.theme);
                    if (wallpaperUrl != null && !wallpaperUrl.isEmpty()) {
                        activity.theme.getWallpaperSrc();
                        // Pick the video file extension from the URL path without its query
                        int queryIndex = wallpaperUrl.contains("?") ? wallpaperUrl.indexOf(63) : -1;
                        // For example, a/b.webm?t=1 is cut to a/b.webm and gives .webm. A path
                        // with no known ending, such as a/b.mov, falls back to .mp4.
                        String path = queryIndex != -1 ? wallpaperUrl.substring(0, queryIndex) : wallpaperUrl;
                        String extension = path.endsWith(".webm") ? ".webm" : path.endsWith(".mkv") ? ".mkv" : path.endsWith(".3gp") ? ".3gp" : ".mp4";
                        // The background task gets the URL, the chosen extension, the install step
                        // and stage 1.
                        new Thread(new BackgroundTask(activity, wallpaperUrl, extension, themeTask, afterWallpaper, 4)).start();
                    } else {
                        Log.w("PremiumThemePreview", "[LiveWall] Live theme but wallpaper_src empty, skipping; applying theme then onAllDone");
                        // An empty or missing URL is skipped with a warning, and the install and
                        // stage 1 still run.
                        activity.runOnUiThread(new ThemeCompletionRunnable(themeTask, afterWallpaper, 1));
                    }
                }
                return;
            default:
                String str3 = PremiumThemePreviewActivity.TAG;
                PremiumThemePreviewActivity previewActivity = this.activity;
                previewActivity.getClass();
                PreviewActionRunnable previewActionRunnable = new PreviewActionRunnable(previewActivity, 3);
                previewActivity.theme.getWallpaperType();
                // Without a parallax wallpaper, action 3 runs on the UI thread right away.
                if (!PremiumThemeHelper.hasParallaxWallpaper(previewActivity.theme)) {
                    previewActivity.runOnUiThread(previewActionRunnable);
                } else {
                    String wallpaperSrc = previewActivity.theme.getWallpaperSrc();
                    String originalSrc;
                    String depthSrc;
                    // wallpaper_src must parse as a JSON object with original and depth keys. A
                    // parse failure logs an error and goes straight to action 3.
                    try {
                        JSONObject jsonObject = new JSONObject(wallpaperSrc);
                        originalSrc = jsonObject.optString("original", null);
                        depthSrc = jsonObject.optString("depth", null);
                    } catch (Exception e) {
                        Log.e("PremiumThemePreview", "[Parallax] Failed to parse wallpaper_src JSON", e);
                        previewActivity.runOnUiThread(previewActionRunnable);
                        return;
                    }
                    String originalUrl = PremiumThemeHelper.resolveUrl(originalSrc);
                    String depthUrl = PremiumThemeHelper.resolveUrl(depthSrc);
                    // Both sources must resolve to URLs; if either is null, the parallax step is
                    // skipped with a warning and action 3 runs.
                    if (originalUrl != null && depthUrl != null) {
                        // A new thread gets both raw sources, both resolved URLs, the install step
                        // and the action 3 step.
                        new Thread(new BottomWidget(previewActivity, originalSrc, depthSrc, originalUrl, depthUrl, this.themeTask, previewActionRunnable)).start();
                    } else {
                        Log.w("PremiumThemePreview", "[Parallax] Missing original or depth URL");
                        previewActivity.runOnUiThread(previewActionRunnable);
                    }
                }
                return;
        }
    }
}
