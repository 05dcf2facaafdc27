package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.color2.OrbitUtils;

import app.launcher.recent.OverlayListener;

/**
 * Arc-shaped seek bar: a track arc, a filled progress arc and an optional
 * thumb dot. The arc either rides a circle of {@code ringRadius} or the
 * ellipse inscribed in the view bounds.
 */
public class ArcSeekBar extends View {

    public OverlayListener changeListener;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    // Start angle and sweep in degrees (0 = +X right, 90 = +Y down,
    // 180 = -X left, 270 = -Y up — Android Canvas angle layout).
    public float startAngle = 210f;
    public float sweepAngle = 120f;

    // When > 0, the arc's bounding rect is a circle of this radius centered
    // at (width/2, centerYOverride), or (width/2, height/2) when
    // centerYOverride is NaN. When <= 0 the bounds fall back to the view
    // bounds inset by the thumb/stroke size.
    public float ringRadius = 0f;
    public float centerYOverride = Float.NaN;

    // Drag state.
    public int progress = 0;
    public int max = 100;
    public boolean thumbVisible = true;
    public boolean dragging = false;
    public final float thumbRadius;
    public final float touchSlop;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int color2 = OrbitUtils.getColor2(context);

        // 2dp track at ~22% alpha; 3dp progress arc at full colour.
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(2f * density);
        // round(56.1) = 56, about 22% of 255. It is clamped to 0..255, then moved into the alpha
        // byte over color2's RGB.
        trackPaint.setColor(Math.max(0, Math.min(255, Math.round(56.1f))) << 24 | 0xffffff & color2);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(3f * density);
        progressPaint.setColor(color2);

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color2);

        thumbRadius = 6f * density;
        touchSlop = 24f * density;
    }

    /**
     * Recompute the arc bounds. With {@code ringRadius > 0} the arc rides a
     * circle of that radius centered at ({@code width/2},
     * {@code centerYOverride or height/2}); otherwise the bounds are the
     * view inset by the thumb/stroke size.
     */
    public final void updateArcBounds() {
        int w = getWidth();
        int h = getHeight();
        // At zero size the bounds are left untouched; onDraw retries while they stay empty.
        if (w == 0 || h == 0) return;
        if (ringRadius > 0f) {
            float cx = w / 2f;
            float cy = Float.isNaN(centerYOverride) ? h / 2f : centerYOverride;
            arcBounds.set(cx - ringRadius, cy - ringRadius,
                    cx + ringRadius, cy + ringRadius);
        } else {
            // The pad keeps the thumb and the stroke inside the view, with a 2px margin.
            float pad = Math.max(thumbRadius, progressPaint.getStrokeWidth()) + 2f;
            arcBounds.set(pad, pad, w - pad, h - pad);
        }
    }

    /**
     * @return whole-number progress in 0..max.
     */
    public int getProgress() { return progress; }

    @Override
    public final void onDraw(Canvas canvas) {
        // Bounds are computed only when empty or on a size change. Assigning ringRadius or
        // centerYOverride later takes effect only after one of those.
        if (arcBounds.isEmpty()) updateArcBounds();
        if (arcBounds.isEmpty()) return;

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
        // Example: progress 25 of 100 over a 120° sweep fills 30°.
        float fillSweep = (max <= 0 ? 0f : (float) progress / max) * sweepAngle;
        canvas.drawArc(arcBounds, startAngle, fillSweep, false, progressPaint);

        if (thumbVisible) {
            double angleRad = Math.toRadians(startAngle + fillSweep);
            // Places the thumb on the ellipse of arcBounds, which is the ring itself when
            // ringRadius is set.
            float tx = arcBounds.centerX() + arcBounds.width() / 2f * (float) Math.cos(angleRad);
            float ty = arcBounds.centerY() + arcBounds.height() / 2f * (float) Math.sin(angleRad);
            canvas.drawCircle(tx, ty, thumbRadius, thumbPaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateArcBounds();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || arcBounds.isEmpty()) return false;

        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Reject presses that miss the arc so they reach views below.
                float dist = (float) Math.hypot(dx, dy);
                // Without ringRadius, the radius is the mean of half the width and half the
                // height.
                float radius = ringRadius > 0f ? ringRadius
                        : (arcBounds.width() + arcBounds.height()) / 4f;
                float distFromRing = Math.abs(dist - radius);
                float sweepFrac = touchToFraction(dx, dy);
                // Accepts presses within touchSlop (24dp) of the ring and inside the angular
                // window.
                if (distFromRing > touchSlop || sweepFrac < 0f) return false;

                dragging = true;
                // Stops the parent from taking over the drag; this is released on up or cancel.
                setDisallowIntercept(true);
                if (changeListener != null) changeListener.onShow();
                updateProgress(sweepFrac);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!dragging) return false;
                float sweepFrac = touchToFraction(dx, dy);
                // Moves outside the window are ignored rather than ending the drag, so progress
                // keeps its last value.
                if (sweepFrac >= 0f) updateProgress(sweepFrac);
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) return false;
                dragging = false;
                setDisallowIntercept(false);
                // Only a real release counts as a click; a cancel does not.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) super.performClick();
                if (changeListener != null) changeListener.onHide();
                return true;
            }
        }

        return false;
    }

    /**
     * Translate a touch position relative to the arc center into a 0..1
     * fraction along the configured sweep arc.
     * @return fraction, or -1f when the touch is outside the angular window
     */
    public final float touchToFraction(float dx, float dy) {
        // A zero sweep rejects every touch, which also avoids dividing by zero below.
        if (sweepAngle == 0f) return -1f;
        double touchAngle = Math.toDegrees(Math.atan2(dy, dx));
        // Measured from the sweep's midpoint and folded into (-180, 180], so sweeps across 0°/360°
        // work. Defaults: midpoint 270. A touch at 215° (atan2 gives -145) yields rel = -415,
        // folded to -55, so frac = 0.5 - 55/120 ≈ 0.042.
        double relAngle = touchAngle - (startAngle + sweepAngle / 2f);
        while (relAngle > 180.0) relAngle -= 360.0;
        while (relAngle <= -180.0) relAngle += 360.0;
        // Allow a 6° tolerance beyond either end of the sweep; touches there
        // clamp to 0 or 1 instead of being rejected.
        float sweepMag = Math.abs(sweepAngle);
        if (Math.abs(relAngle) > sweepMag / 2f + 6f) return -1f;
        // Dividing by the signed sweep maps startAngle to 0 for negative sweeps too.
        float frac = 0.5f + (float) (relAngle / sweepAngle);
        return Math.max(0f, Math.min(1f, frac));
    }

    public final void updateProgress(float frac) {
        // Example: frac 0.042 with max 100 rounds to 4.
        int newVal = Math.round(frac * max);
        // The listener fires only when the whole value actually changes.
        if (newVal == progress) return;
        progress = newVal;
        invalidate();
        if (changeListener != null) changeListener.onProgress(progress);
    }

    /**
     * Programmatically set progress. Does NOT fire the change listener.
     */
    public void setProgress(int value) {
        // Clamped to 0..max.
        int clamped = Math.max(0, Math.min(value, max));
        if (clamped == progress) return;
        progress = clamped;
        invalidate();
    }

    public void setMax(int newMax) {
        // max is at least 1, and progress is lowered if it now exceeds max; the listener is not
        // notified.
        max = Math.max(1, newMax);
        if (progress > max) progress = max;
        invalidate();
    }

    public void setOnArcSeekBarChangeListener(OverlayListener l) {
        this.changeListener = l;
    }

    public void setThumbVisible(boolean visible) {
        if (thumbVisible == visible) return;
        thumbVisible = visible;
        invalidate();
    }

    private void setDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
