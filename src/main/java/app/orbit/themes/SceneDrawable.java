/*
 * Each draw first makes sure a shared, downscaled bitmap of the static artwork exists for the
 * current background color and bounds size, and stretches it over the bounds. It then advances the
 * animation phase from elapsed uptime and paints the animated layer on top through
 * layer.drawWallpaper. While animators are enabled, the drawable is visible and attached, and
 * power saving is off, draw schedules run(). run() invalidates, which triggers the next draw and
 * gives a loop of about 30 frames per second. setVisible stops that loop and restarts it.
 */
package app.orbit.themes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.power.BaseReactorDrawable;

/**
 * Wallpaper drawable. The expensive static artwork is cached globally,
 * while the animation phase is kept per instance.
 */
public final class SceneDrawable extends Drawable implements Runnable {

    /**
     * Milliseconds between scheduled frames, about 30 frames per second.
     */
    private static final long FRAME_DELAY = 33;

    public final ColorTheme spec;
    public final PaintHolder layer = new PaintHolder();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect = new Rect();
    public final Context context;

    /**
     * Animation position in [0, 1), advanced in draw and passed to drawWallpaper.
     */
    public float phase = 0.30f;
    public int alpha = 0xFF;
    /**
     * Uptime of the last animated draw; 0 means the next animated draw starts timing without
     * advancing the phase.
     */
    public long lastFrameTime;
    public boolean frameScheduled;
    /**
     * Counts animated draws down between power-save queries so the system is not asked on every
     * frame.
     */
    public int powerCheckCountdown;
    public boolean powerSaving;

    public SceneDrawable(Context context, ColorTheme spec) {
        this.context = context;
        this.spec = spec;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        if (rect.isEmpty()) return;
        ColorTheme s = spec;
        int w = rect.width();
        int h = rect.height();

        Bitmap bitmap;
        // The cache fields are static and shared by all instances, so the check and rebuild run
        // under one class-wide lock; two drawables cannot both rebuild or see a half-updated key.
        synchronized (PaintHolder.class) {
            bitmap = PaintHolder.cachedBitmap;
            if (bitmap == null
                    || PaintHolder.cachedBackground != s.backgroundColor
                    || PaintHolder.cachedWidth != w
                    || PaintHolder.cachedHeight != h) {
                // Caps the longer side at 1600 pixels: bounds of 1080x2400 give scale 0.667 and a
                // 720x1600 bitmap. Bounds of 1600 or less keep scale 1. The cache key stores the
                // full bounds size, not the bitmap size.
                float pixelScale = Math.min(1f, 1600f / Math.max(w, h));
                int bitmapWidth = Math.max(1, Math.round(w * pixelScale));
                int bitmapHeight = Math.max(1, Math.round(h * pixelScale));
                bitmap = Bitmap.createBitmap(
                        bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                // A separate PaintHolder renders the static art, so this instance's layer is not
                // touched during the rebuild.
                PaintHolder renderer = new PaintHolder();
                renderer.renderInto(new Canvas(bitmap), s, bitmapWidth, bitmapHeight);
                bitmap.prepareToDraw();
                PaintHolder.cachedBitmap = bitmap;
                PaintHolder.cachedBackground = s.backgroundColor;
                PaintHolder.cachedWidth = w;
                PaintHolder.cachedHeight = h;
            }
        }

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Stretches the reduced bitmap back to full bounds with bitmap filtering; the paint also
        // carries the alpha and color filter set on this drawable.
        canvas.drawBitmap(bitmap, srcRect, rect, paint);

        long now = SystemClock.uptimeMillis();
        boolean animate = ValueAnimator.areAnimatorsEnabled() && isVisible() && getCallback() != null;
        if (animate) {
            // The query runs when the countdown reaches 0 and then resets it to 60, so it happens
            // once every 61 animated draws, roughly every two seconds at the frame delay.
            if (powerCheckCountdown-- <= 0) {
                powerCheckCountdown = 60;
                powerSaving = BaseReactorDrawable.isPowerSaveActive(context);
            }
            animate = !powerSaving;
        }
        if (animate && lastFrameTime != 0) {
            // Clamps the step to 100 ms so a stalled frame cannot make the phase jump; one full
            // cycle takes 2600 ms, so a 33 ms frame adds about 0.0127.
            long delta = Math.min(100, now - lastFrameTime);
            phase = (phase + delta / 2600f) % 1f;
        }
        // Resetting to 0 while not animating keeps the paused interval from being counted when
        // animation resumes.
        lastFrameTime = animate ? now : 0;

        // Below full alpha, the animated layer is drawn into an offscreen layer that is composited
        // at that alpha; at 0xFF a plain save is cheaper.
        int saveCount = alpha >= 0xFF
                ? canvas.save()
                : canvas.saveLayerAlpha(
                rect.left, rect.top, rect.right, rect.bottom, alpha);
        // Moves the origin to the bounds' corner so drawWallpaper can work in local 0..width,
        // 0..height coordinates.
        canvas.translate(rect.left, rect.top);
        layer.drawWallpaper(canvas, s.backgroundColor, rect.width(), rect.height(), phase);
        canvas.restoreToCount(saveCount);

        // The flag keeps extra draws, such as ones from setAlpha, from queuing a second pending
        // frame.
        if (animate && !frameScheduled) {
            frameScheduled = true;
            scheduleSelf(this, now + FRAME_DELAY);
        }
    }

    @Override
    public void run() {
        // Cleared before invalidating so the draw that follows may schedule the next frame.
        frameScheduled = false;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int value) {
        alpha = value;
        paint.setAlpha(value);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Hiding cancels the pending frame and clears the timing, so nothing runs while hidden and
        // the phase does not jump on return.
        if (!visible) {
            unscheduleSelf(this);
            frameScheduled = false;
            lastFrameTime = 0;
        } else if (changed) {
            // Forces a fresh power-save check on the first draw after becoming visible.
            powerCheckCountdown = 0;
            invalidateSelf();
        }
        return changed;
    }
}
