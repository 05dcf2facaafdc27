/*
 * Draws concentric rings that grow outward from a point whose horizontal position follows the page
 * offset, and every third ring carries a crown of short radial spokes. Each ring's radius is
 * inversely proportional to its slot value t, which falls as rotation rises. Its alpha fades in
 * near the centre and fades out toward t = 16.5. onSizeChanged fixes the vertical anchor and the
 * largest useful radius, and start, stop, resume and hide add or remove frameTask on the
 * main-thread handler.
 */
package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.x_2;

import mathutil.MathUtils;

public final class PulseRingView extends IdleAwareView {

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint spokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final GlowOverlay glow = new GlowOverlay();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final float density = getResources().getDisplayMetrics().density;
    public float rotation = 0f;
    public float centerX, centerY, maxRadius;
    public final x_2 frameTask = new x_2(7, this);

    public PulseRingView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        spokePaint.setStyle(Paint.Style.STROKE);
        spokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final boolean usesPageOffset() {
        return true;
    }

    @Override
    public final void resumeLoop() {
        mainHandler.post(frameTask);
    }

    @Override
    public final void onHidden() {
        mainHandler.removeCallbacks(frameTask);
    }

    @Override
    public void setPageOffset(float pageOffset) {
        float oldOffset = this.pageOffset;
        super.setPageOffset(pageOffset);
        if (oldOffset != this.pageOffset && running) invalidate();
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        if (isPowerSaving()) {
            invalidate();
            return;
        }
        scheduleIdlePark();
        mainHandler.post(frameTask);
    }

    @Override
    public final void stopAnimation() {
        running = false;
        mainHandler.removeCallbacks(frameTask);
        stopIdleTimer();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            centerY = h * 0.46f;
            // The view diagonal bounds any ring that can still be seen.
            maxRadius = (float) Math.sqrt(w * (double) w + h * (double) h);
            glow.gradient = null;
            glow.lastAlpha = -1.0f;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        float a = getBaseAlpha();
        float near = pageOffset - 0.5f;
        // Recomputed every frame, so page swipes move the ring centre without a resize.
        centerX = MathUtils.scaleAdd(near, w, 0.30f, w * 0.5f);

        int count = 22;

        float conicRotation = near * 0.85f;

        for (int i = 0; i < count; i++) {
            float t = (i * 0.66f + 0.75f) - rotation;
            // t grows with i, so once one slot reaches 16.5 every later slot does too and the loop
            // can stop.
            if (t >= 16.5f) break;

            // For t = 3 the radius is 2.325 * w / 3, about 0.78 of the width.
            float radius = w * 1.55f * 1.5f / t;
            // A t at or below 0 gives an infinite or negative radius, which these bounds skip.
            if (radius > maxRadius || radius < 1.5f) continue;

            // Fade-in is 0 at t = 0.75 and full by t = 2.25; fade-out is (1 - t / 16.5) squared,
            // about 0.67 at t = 3.
            float alpha = Math.min(1f, (t - 0.75f) / 1.5f) * (1f - t / 16.5f) * (1f - t / 16.5f) * a;
            if (alpha <= 0.004f) continue;

            // Every fourth slot uses themeColor, slightly fainter but thicker.
            boolean gold = (i % 4) == 0;
            ringPaint.setColor(gold ? themeColor : themeValue);
            ringPaint.setAlpha((int) ((gold ? 90f : 132f) * alpha));
            ringPaint.setStrokeWidth((gold ? 1.5f : 1f) * density);

            canvas.drawCircle(centerX, centerY, radius, ringPaint);

            if (i % 3 == 0 && alpha > 0.10f && radius > density * 40f) {
                spokePaint.setColor(themeValue);
                // alpha already includes the base alpha, so a is applied twice to the spokes.
                spokePaint.setAlpha((int) (alpha * a * 96f));
                spokePaint.setStrokeWidth(1f * density);
                float outerRadius = 1.085f * radius;
                int segments = 24;
                for (int j = 0; j < segments; j++) {
                    // 24 spokes are spaced evenly and turned by the page offset.
                    double angle = (j * (Math.PI * 2.0 / segments)) + conicRotation;
                    float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
                    canvas.drawLine(cos * radius + centerX, sin * radius + centerY,
                            cos * outerRadius + centerX, sin * outerRadius + centerY, spokePaint);
                }
            }
        }

        if (!previewMode) glow.draw(canvas, w, h, w * 0.5f, centerY, 0.72f);
    }
}
