/*
 * Runs one of five background or UI jobs, picked by kind, using six generic fields whose types
 * depend on that kind and are cast inside run. Kind 0 loads a shortcut icon, caches it in
 * IconLoader.iconCache and posts it to an ImageView through DrawableSetter. Kind 1 animates a
 * float toward 0 or 1 when a selection flag changes. Kind 2 fills two LinearLayouts with icon
 * views. Kind 3 saves parallax wallpaper paths and applies the live wallpaper, and any other kind
 * downloads a live wallpaper file and hands the result back on the UI thread.
 */
package app.icon;

import app.home.TaskRunnable;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zennotec.launcher.evviro.services.ParallaxWallpaperService;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.backup.AppUtils;
import app.evviro.callbacks.PreviewActionRunnable;
import app.evviro.callbacks.ThemeCompletionRunnable;
import app.evviro.callbacks.ThemeInstallRunnable;
import app.evviro.callbacks.WallpaperApplyRunnable;
import app.color2.ColorUpdater;
import app.color2.SelectionMatcher;
import app.pulse.controls.AnimatorUpdateHandler;
import q4.OrbitUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class BackgroundTask implements Runnable {
    /**
     * Values 0 to 3 have their own case in run, and any other value falls into the default
     * download branch.
     */
    public final int kind;
    /**
     * The meaning and type of target, extra, container, payload and view change with kind, so each
     * field only makes sense next to the case that reads it.
     */
    public final Object target;
    public final Serializable extra;
    public final Object container;
    public final Object payload;
    public final Object view;

    /**
     * Fixes kind to 3, the parallax branch: payload runs first, extra is the original layer's
     * path, container the depth layer's, and view runs if applying fails.
     */
    public BackgroundTask(PremiumThemePreviewActivity activity, ThemeInstallRunnable onInstalled,
                          String originalPath, String depthPath, PreviewActionRunnable onFailure) {
        this.kind = 3;
        this.target = activity;
        this.payload = onInstalled;
        this.extra = originalPath;
        this.container = depthPath;
        this.view = onFailure;
    }

    /**
     * Callers must pass objects of exactly the types run casts to for the chosen kind, or run
     * throws ClassCastException; showIcon, for example, passes context, icon data, intent URI,
     * cache key, ImageView and 0.
     */
    public BackgroundTask(Object target, Serializable extra, Object container, Object payload, Object view,
                          int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.container = container;
        this.payload = payload;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Load a shortcut icon, falling back to the icon of the activity its intent resolves to
                Context context = (Context) target;
                String iconData = (String) extra;
                Drawable drawable = null;
                // The outer catch covers loadDrawable, while the inner one covers URI parsing and
                // activity resolution, so any failure there just leaves drawable null.
                try {
                    drawable = IconLoader.loadDrawable(context, iconData);
                    if (drawable == null) {
                        String intentUri = (String) container;
                        if (intentUri != null && !intentUri.isEmpty()) {
                            try {
                                Intent intent = Intent.parseUri(intentUri, 0);
                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                                drawable = resolveInfo != null ? resolveInfo.loadIcon(packageManager) : null;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                // Only drawables with a constant state are cached, because the cache holds
                // ConstantState objects that showIcon turns into a fresh drawable for each view;
                // payload is the key showIcon built.
                if (drawable != null && drawable.getConstantState() != null) {
                    IconLoader.iconCache.put((String) payload, drawable.getConstantState());
                }
                // Posted even when drawable is null so DrawableSetter can show the fallback arrow,
                // and posted to the main handler because views must be changed on the main thread.
                IconLoader.mainHandler.post(new DrawableSetter(drawable, (ImageView) view));
                break;
            case 1:
                boolean animate = ((SelectionMatcher) target).getAsBoolean();
                float targetValue = animate ? 1.0f : 0.0f;
                float[] currentState = (float[]) extra;
                // extra[0] remembers the last target, so repeated runs with an unchanged flag
                // start no new animation.
                if (targetValue != currentState[0]) {
                    currentState[0] = targetValue;
                    ValueAnimator[] animatorHolder = (ValueAnimator[]) container;
                    ValueAnimator current = animatorHolder[0];
                    // The previous animator is cancelled so only one animator is updating payload
                    // at a time.
                    if (current != null) {
                        current.cancel();
                    }
                    // Starts from payload[0], the current animated value, so a reversal continues
                    // from where it is: at 0.5 on the way to 1, a flag flip animates 0.5 to 0 over
                    // 180 ms.
                    ValueAnimator animator = ValueAnimator.ofFloat(((float[]) payload)[0], targetValue);
                    animator.setDuration(180L);
                    animator.setInterpolator(IconStudioActivity.easeInOutInterpolator);
                    animator.addUpdateListener(new AnimatorUpdateHandler((float[]) payload, 3, (ColorUpdater) view));
                    ((ValueAnimator[]) container)[0] = animator;
                    animator.start();
                }
                break;
            case 2:
                ArrayList<Drawable> regularIcons = (ArrayList<Drawable>) extra;
                ArrayList<Drawable> themedIconsList = (ArrayList<Drawable>) payload;

                IconStyleChooserActivity activity = (IconStyleChooserActivity) target;

                // Regular icons go into container and themed icons into view; the boolean passed
                // to createIconView marks which of the two lists an icon came from.
                for (Drawable icon : regularIcons) {
                    ImageView iconView = activity.createIconView(icon, false);
                    ((LinearLayout) container).addView(iconView);
                }

                for (Drawable icon : themedIconsList) {
                    ImageView iconView = activity.createIconView(icon, true);
                    ((LinearLayout) view).addView(iconView);
                }
                break;
            case 3:
                String originalPath = (String) extra;
                String depthPath = (String) container;

                PremiumThemePreviewActivity activity3 = (PremiumThemePreviewActivity) target;

                ((ThemeInstallRunnable) payload).run();

                try {
                    // The order is save the paths, broadcast the update, reset state, set the live
                    // wallpaper and then finish; an exception at any step skips the rest and runs
                    // the failure callback.
                    AppUtils.saveParallaxPaths(activity3.self, originalPath, depthPath);

                    Intent notifyIntent = new Intent("parallax_wallpaper_paths_update");
                    // setPackage limits delivery of the broadcast to receivers in this app's own
                    // package.
                    notifyIntent.setPackage(activity3.self.getPackageName());
                    activity3.self.sendBroadcast(notifyIntent);
                    activity3.resetWallpaperState();

                    ComponentName wallpaperComponent = new ComponentName(activity3.self,
                            ParallaxWallpaperService.class);
                    OrbitUtils.setLiveWallpaper(activity3.self, wallpaperComponent);
                    activity3.finish();
                } catch (Exception ex) {
                    Log.e("PremiumThemePreview", "[Parallax] Failed to set parallax wallpaper", ex);
                    ((PreviewActionRunnable) view).run();
                }
                break;
            default:
                String wallpaperUrl2 = (String) extra;
                String suffix = (String) container;
                ThemeInstallRunnable onInstalled = (ThemeInstallRunnable) payload;
                WallpaperApplyRunnable onFailure = (WallpaperApplyRunnable) view;

                PremiumThemePreviewActivity activity2 = (PremiumThemePreviewActivity) target;

                try {
                    URLConnection connection = new URL(wallpaperUrl2).openConnection();
                    connection.connect();
                    // The file name is "orbit_live_wallpaper" followed by the suffix, placed in
                    // the app's files directory; FileOutputStream truncates, so an earlier
                    // download with the same suffix is overwritten.
                    File targetFile = new File(activity2.getFilesDir(), "orbit_live_wallpaper".concat(suffix));
                    targetFile.getAbsolutePath();
                    // try-with-resources closes both streams whether copying finishes or throws.
                    try (BufferedInputStream buffered = new BufferedInputStream(connection.getInputStream());
                         FileOutputStream output = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[8 * 1024];
                        int read;
                        // Only the bytes actually read are written, because the last read is often
                        // partial: 20000 bytes arrive as 8192, 8192 and 3616.
                        while ((read = buffered.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                        targetFile.exists();
                        targetFile.length();
                    }
                    // Success hands the written file to TaskRunnable with kind 12, while failure
                    // below runs ThemeCompletionRunnable with kind 2; both use the same two
                    // callbacks and run on the UI thread.
                    activity2.runOnUiThread(new TaskRunnable(activity2, onInstalled, targetFile, onFailure,
                            12));
                } catch (Exception ex) {
                    Log.e("PremiumThemePreview", "[LiveWall] Failed to download live wallpaper", ex);
                    activity2.runOnUiThread(new ThemeCompletionRunnable(onInstalled, onFailure, 2));
                }
                break;
        }
    }
}
