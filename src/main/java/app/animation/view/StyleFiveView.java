package app.animation.view;

import app.home.AnimationUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

/**
 * Background style 5: three sine waves across the middle of the page that drift sideways as
 * wavePhase runs through one full turn every 8 s. Each wave is fainter and taller than the one
 * before it.
 */
public final class StyleFiveView extends IdleAwareView {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public ValueAnimator animator;
    public float wavePhase;

    public StyleFiveView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        resumeLoop();
    }

    @Override
    public final void stopAnimation() {
        running = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        stopIdleTimer();
    }

    @Override
    public final void onHidden() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    @Override
    public final void resumeLoop() {
        if (!running) return;
        if (animator != null && animator.isPaused()) {
            animator.resume();
            return;
        }
        // Power saving keeps the waves still at their current phase.
        if (isPowerSaving()) {
            invalidate();
            return;
        }
        scheduleIdlePark();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(8000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationUpdateListener(7, this));
        animator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float base = getBaseAlpha();
        float mid = h / 2f;
        paint.setColor(themeColor);
        for (int i = 0; i < 3; i++) {
            // Wave i has amplitude h/20 * (i + 1), two turns across the width, and is offset by a
            // third of a turn from the one before.
            float amplitude = h / 20f * (i + 1);
            double shift = wavePhase + i * 2 * Math.PI / 3;
            path.reset();
            for (int x = 0; x <= w; x += 8) {
                float y = mid + amplitude * (float) Math.sin(4 * Math.PI * x / w + shift);
                if (x == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setAlpha((int) (255 * base * (0.30f - 0.08f * i)));
            canvas.drawPath(path, paint);
        }
    }
}
