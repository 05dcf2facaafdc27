/*
 * Worker-side half of a load: it reads a bitmap scaled to width and height for the File in key
 * through ThemeManager's cache. On success, it passes the view, index, tag, callback and context,
 * with the bitmap, to a DragStartRunnable on ThemeManager's main handler.
 */
package app.launcher.premium;

import app.home.DragStartRunnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.function.Consumer;

import zennotec.launcher.evviro.themes.ThemeManager;

/** Decodes a bitmap off the main thread and posts the result back to the main handler. */
public final class BitmapLoadTask implements Runnable {
    public final Comparable key;
    public final int width;
    public final int height;
    public final View view;
    public final int index;
    public final Object tag;
    public final Consumer callback;
    public final Context context;

    public BitmapLoadTask(Comparable key, int width, int height, View view, int index, Object tag, Consumer callback, Context context) {
        this.key = key;
        this.width = width;
        this.height = height;
        this.view = view;
        this.index = index;
        this.tag = tag;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        // key must actually be a File, or this cast throws on the worker thread.
        Bitmap bitmap = ThemeManager.loadCachedBitmap((File) this.key, this.width, this.height, true);
        // On a null bitmap nothing is posted, so the callback never runs for that load.
        if (bitmap != null) {
            ThemeManager.mainHandler.post(new DragStartRunnable(this.view, this.index, this.tag, this.callback, this.context, bitmap));
        }
    }
}
