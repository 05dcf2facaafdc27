/*
 * Emits expanding stroked circles from the view centre, reusing three slots in turn. n starts a
 * 3000 ms linear animator for the current slot, advances nextIndex and posts pulseTask after 4000
 * ms. The update listener writes the slot's progress and the end listener clears its active flag.
 * onHidden pauses running animators and resumeLoop resumes them, while stopAnimation cancels them
 * and clears every slot.
 */
package app.animation.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import app.tasks2.TaskRunner;

public final class RippleView extends IdleAwareView {

    private static final int RIPPLE_COUNT = 3;

    public final float density;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TaskRunner pulseTask = new TaskRunner(28, this);
    public final Handler mainHandler;
    public final float[] progress = new float[RIPPLE_COUNT];
    /**
     * onDraw skips any slot whose flag is false.
     */
    public final boolean[] active2 = new boolean[RIPPLE_COUNT];
    public final ValueAnimator[] animators = new ValueAnimator[RIPPLE_COUNT];
    public int nextIndex = 0;
    public float centerX;
    public float centerY;
    public float maxRadius;

    public RippleView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        density = getResources().getDisplayMetrics().density;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void resumeLoop() {
        int i = 0;
        while (i < RIPPLE_COUNT) {
            ValueAnimator a = animators[i];
            if (a != null && a.isPaused()) animators[i].resume();
            i++;
        }
        // pulseTask is posted anew here because onHidden removed every pending callback.
        mainHandler.postDelayed(pulseTask, 4000);
    }

    @Override
    public final void onHidden() {
        // A null token removes every pending callback and message on this handler, pulseTask
        // included.
        mainHandler.removeCallbacksAndMessages(null);
        int i = 0;
        while (i < RIPPLE_COUNT) {
            ValueAnimator a = animators[i];
            if (a != null && a.isRunning()) animators[i].pause();
            i++;
        }
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        if (isPowerSaving()) {
            // Power saving shows one still ring at half the maximum radius, with no animator.
            active2[0] = true;
            progress[0] = 0.5f;
            invalidate();
            return;
        }
        scheduleIdlePark();
        n();
    }

    @Override
    public final void stopAnimation() {
        running = false;
        mainHandler.removeCallbacksAndMessages(null);
        int i = 0;
        while (i < RIPPLE_COUNT) {
            if (animators[i] != null) {
                // Cancelling a running animator also fires the end listener, so the slot's flag is
                // cleared there as well as below.
                animators[i].cancel();
                animators[i] = null;
            }
            active2[i] = false; progress[i] = 0;
            i++;
        }
        stopIdleTimer();
        invalidate();
    }

    // Starts the next ripple and schedules the one after it.
    public final void n() {
        if (!running) return;
        int idx = nextIndex;
        // Cancelling fires the end listener, which clears active2[idx]; the slot is marked active
        // only afterwards so it is not switched off again.
        if (animators[idx] != null && animators[idx].isRunning()) animators[idx].cancel();
        active2[idx] = true;
        progress[idx] = 0;
        ValueAnimator p = ValueAnimator.ofFloat(0f, 1f);
        p.setDuration(3000);
        p.setInterpolator(new LinearInterpolator());
        p.addUpdateListener(new PulseAnimatorUpdateListener(this, idx, 0));
        p.addListener(new PulseAnimatorEndListener(this, idx));
        animators[idx] = p; p.start();
        // Slots cycle 0, 1, 2, 0.
        nextIndex = (nextIndex + 1) % RIPPLE_COUNT;
        mainHandler.postDelayed(pulseTask, 4000);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            centerX = w / 2f; centerY = h / 2f;
            float maxDx = Math.max(centerX, w - centerX); float maxDy = Math.max(centerY, h - centerY);
            // Distance from the centre to a corner; for 1080 by 1920 it is sqrt(540² + 960²),
            // about 1101, so a full ripple reaches the corners.
            maxRadius = (float) Math.sqrt(maxDx * maxDx + maxDy * maxDy);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (maxRadius <= 0) return;
        float a = getBaseAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            if (!active2[i]) continue;
            float p = progress[i];
            float radius = p * maxRadius;
            ringPaint.setColor(themeColor);
            // At p = 0 with base alpha 1, alpha is 0.12 * 255, truncated to 30; it falls to 0 at p
            // = 1.
            ringPaint.setAlpha((int) ((1f - p) * 0.12f * a * 255));
            // The stroke thins from 3 dp at the start to 0.5 dp at the end.
            ringPaint.setStrokeWidth((3f + p * -2.5f) * density);
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }
    }
}
