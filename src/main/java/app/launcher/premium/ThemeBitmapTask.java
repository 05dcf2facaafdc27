/*
 * Worker-side step for theme artwork: it reads a bitmap sized to width and height from file
 * through ThemeManager's cache. It then posts a mode 0 BitmapApplyTask, which re-checks the view's
 * tag under tagKey before showing the image as background or ImageView content.
 */
package app.launcher.premium;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

import zennotec.launcher.evviro.themes.ThemeManager;

/** Decodes theme artwork off the main thread and applies it on the main handler. */
public final class ThemeBitmapTask implements Runnable {
    public final File file;
    public final String tag;
    public final int width;
    public final int height;
    public final View view;
    public final int tagKey;
    public final Context context;
    public final boolean useBackground;

    public ThemeBitmapTask(File file, int width, int height, String tag, View view, int tagKey, Context context, boolean useBackground) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.view = view;
        this.tagKey = tagKey;
        this.context = context;
        this.useBackground = useBackground;
    }

    @Override
    public void run() {
        Bitmap bitmap = ThemeManager.loadCachedBitmap(this.file, this.width, this.height, false);
        // A null bitmap posts nothing, leaving whatever the view already shows.
        if (bitmap != null) {
            ThemeManager.mainHandler.post(new BitmapApplyTask(this.tag, this.view, this.tagKey, this.context, bitmap, this.useBackground, 0));
        }
    }
}
