/*
 * Wraps a content drawable and draws it with a circular hole cut out around the view whose id is
 * maskView, plus a thin ring just outside the hole. While the host view is attached, the drawable
 * listens for pre-draw. On each pre-draw it recomputes the circle into targetCircle and
 * invalidates only when the hole appears or disappears, or when x, y or radius moves more than 0.5
 * px from lastCircle, the snapshot taken by the last draw. It stops listening once it is no longer
 * the host's background.
 */
package app.launcher.recent;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.color2.OrbitUtils;
import app.solvania.ScreenMetrics;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import java.lang.ref.WeakReference;

/**
 * Draws the wrapped drawable with a circular hole around the hub rings view, plus a thin ring.
 */
public final class HighlightRingDrawable extends Drawable implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Host view whose background this drawable is expected to be; its attach state decides when
     * the pre-draw listener is registered.
     */
    public final View view;
    public final Drawable content;
    public final Paint ringPaint;
    /**
     * Reusable scratch arrays for the root-relative offsets of the target and the host, so no
     * array is allocated per frame.
     */
    public final float[] anchorOffset;
    public final float[] parentOffset;
    public final Path clipPath;
    /**
     * Holds center x, center y and radius: targetCircle is the latest computation and lastCircle
     * is a copy of what draw last used.
     */
    public final float[] targetCircle;
    public final float[] lastCircle;

    public ViewTreeObserver treeObserver;

    public boolean highlightVisible;
    /**
     * Holds the target weakly so this drawable does not keep it alive; it is looked up again when
     * cleared or when it belongs to another root.
     */
    public WeakReference targetRef;

    public HighlightRingDrawable(View view, Drawable content) {
        this.clipPath = new Path();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the ring edge.
        this.ringPaint = new Paint(1);
        this.anchorOffset = new float[2];
        this.parentOffset = new float[2];
        this.targetCircle = new float[3];
        this.lastCircle = new float[3];
        this.targetRef = new WeakReference(null);
        this.view = view;
        this.content = content;
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // Keeps the RGB of color1 and forces the alpha byte to 0xAA, so the ring is partly
        // see-through whatever color1's own alpha is.
        this.ringPaint.setColor(OrbitUtils.getColor1(view.getContext()) & 0x00FFFFFF | 0xAA000000);
        // Stroke width of one density-independent pixel, for example 3 px at density 3.
        this.ringPaint.setStrokeWidth(view.getResources().getDisplayMetrics().density);
        view.addOnAttachStateChangeListener(this);
        // A listener added while the view is already attached misses that attach, so the callback
        // is called directly here.
        if (view.isAttachedToWindow()) onViewAttachedToWindow(view);
    }

    /**
     * Adds each view's left/top and translation up the parent chain and subtracts each parent's
     * scroll, giving the position in the root view's coordinates. Scale and rotation are ignored.
     * It stops at a parent that is not a View, or after 64 levels.
     */
    public static void accumulateOffset(View view, float[] out) {
        float x = 0f, y = 0f;
        for (int depth = 0; depth < 64; depth++) {
            x += (float) view.getLeft() + view.getTranslationX();
            y += (float) view.getTop() + view.getTranslationY();
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) break;
            View parentView = (View) parent;
            x -= (float) parentView.getScrollX();
            y -= (float) parentView.getScrollY();
            view = parentView;
        }
        out[0] = x;
        out[1] = y;
    }

    public void unregisterPreDraw() {
        // Removing from an observer that is no longer alive throws an IllegalStateException, hence
        // the isAlive check.
        if (this.treeObserver != null && this.treeObserver.isAlive()) {
            this.treeObserver.removeOnPreDrawListener(this);
        }
        this.treeObserver = null;
    }

    /**
     * Returns false when no maskView exists in the host's root, or when its width is still 0
     * before layout; otherwise it fills out as x, y, radius in the host's coordinates.
     */
    public boolean computeHighlight(float[] out) {
        View view = this.view;
        View rootView = view.getRootView();
        View target = (View) this.targetRef.get();
        if (target == null || target.getRootView() != rootView) {
            target = rootView.findViewById(R.id.maskView);
            this.targetRef = new WeakReference(target);
        }
        if (target == null || target.getWidth() == 0) return false;

        float[] a = this.anchorOffset;
        accumulateOffset(target, a);
        float[] p = this.parentOffset;
        accumulateOffset(view, p);

        // Example: target at root x 100 with width 200 and host at root x 20 give center x 100 +
        // 100 - 20 = 180.
        out[0] = a[0] + ((float) target.getWidth() / 2.0f) - p[0];
        out[1] = HubRingsView.getCenterY(target) + a[1] - p[1];
        float radius = ScreenMetrics.clampToRatio(view.getContext(), target.getWidth(), target.getHeight());
        // Example: a clamped value of 300 at density 2 gives a radius of 300 × 0.74 + 8 = 230 px.
        out[2] = (radius * 0.74f) + (4.0f * view.getResources().getDisplayMetrics().density);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        float[] t = this.targetCircle;
        boolean found = computeHighlight(t);
        this.highlightVisible = found;
        // Copied before the early return, so onPreDraw compares against the state of the last draw
        // even when nothing was drawn.
        System.arraycopy(t, 0, this.lastCircle, 0, t.length);
        if (!found) return;

        float cx = t[0];
        float cy = t[1];
        float radius = t[2];
        Path clip = this.clipPath;
        // Rewinding reuses the path's memory instead of allocating a new path each frame.
        clip.rewind();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);

        int checkpoint = canvas.save();
        // clipOutPath (API 26 and later) excludes the circle, so the content is painted everywhere
        // except the hole.
        canvas.clipOutPath(clip);
        Drawable content = this.content;
        // The content takes this drawable's current bounds on every draw, so bounds changes never
        // have to be forwarded separately.
        content.setBounds(getBounds());
        content.draw(canvas);

        Paint paint = this.ringPaint;
        // The ring is drawn at radius plus stroke width. Because the stroke is centered on that
        // circle, all of it lies outside the clipped hole and stays visible.
        canvas.drawCircle(cx, cy, radius + paint.getStrokeWidth(), paint);
        // Undoes the clip, so drawing after this drawable is not clipped.
        canvas.restoreToCount(checkpoint);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the hole lets what is underneath show through.
        return -3;
    }

    @Override
    public boolean onPreDraw() {
        View view = this.view;
        // Once the host's background has been replaced, this drawable removes both of its
        // listeners. Returning true still lets the frame draw.
        if (view.getBackground() != this) {
            view.removeOnAttachStateChangeListener(this);
            unregisterPreDraw();
            return true;
        }
        // Visibility 0 is View.VISIBLE; for an invisible or gone host the recomputation is
        // skipped.
        if (view.getVisibility() != 0) return true;

        float[] t = this.targetCircle;
        boolean found = computeHighlight(t);
        // A change between found and not found always redraws; when found is unchanged and true,
        // only a move of more than half a pixel in x, y or radius does.
        if (found != this.highlightVisible) {
            invalidateSelf();
        } else if (found) {
            float[] last = this.lastCircle;
            for (int i = 0; i < t.length; i++) {
                if (Math.abs(t[i] - last[i]) > 0.5f) {
                    invalidateSelf();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Unregistering first means a repeated attach never leaves two pre-draw registrations.
        unregisterPreDraw();
        this.treeObserver = view.getViewTreeObserver();
        this.treeObserver.addOnPreDrawListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        unregisterPreDraw();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go to the content only; the ring paint keeps its own alpha and
        // has no filter.
        this.content.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.content.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
