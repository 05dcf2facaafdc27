/*
 * Draws a grid of lines spaced cellSize apart over the whole view and, while running, brightens a
 * Gaussian band that one ValueAnimator sweeps across rows and columns. onSizeChanged records the
 * size and line counts. startAnimation, or a resize while running, calls refreshWave, which arms
 * the idle timer and starts the animator. onDraw turns wavePosition into a per-line alpha, and a
 * NaN wavePosition draws every line at the minimum.
 */
package app.animation.view;

import app.home.AnimationUpdateListener;
import app.home.AnimListener;
import app.tasks2.TaskRunner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class GridWaveView extends IdleAwareView {

    private static final float LINE_ALPHA_MIN = 0.08f;
    /**
     * The peak alpha is LINE_ALPHA_MIN plus this, about 0.30, i.e. 76 of 255 at base 1.
     */
    private static final float LINE_ALPHA_RANGE = 0.22000001f;

    /**
     * 40dp truncated to whole pixels, e.g. 105 at density 2.625.
     */
    public final int cellSize;
    public final TaskRunner idleRunnable2 = new TaskRunner(25, this);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueAnimator animator;
    /**
     * NaN means no wave: power-saving mode and stopAnimation reset it to NaN, and onDraw then uses
     * the flat minimum.
     */
    public float wavePosition = Float.NaN;
    public int width;
    public int height;
    public int columnCount;
    public int rowCount;

    public GridWaveView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        cellSize = (int) (40 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((int) (0.9f * density));
    }

    /**
     * Resumes a paused animator; otherwise starts a new sweep from the beginning.
     */
    @Override
    public final void resumeLoop() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        } else {
            startWaveAnimation();
        }
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        refreshWave();
    }

    @Override
    public final void stopAnimation() {
        running = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        handler.removeCallbacks(idleRunnable2);
        stopIdleTimer();
        wavePosition = Float.NaN;
    }

    @Override
    public final void onHidden() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
        handler.removeCallbacks(idleRunnable2);
    }

    public final void refreshWave() {
        if (!running) return;
        if (isPowerSaving()) {
            wavePosition = Float.NaN;
            invalidate();
            return;
        }
        // Before the first layout the size is zero, so nothing starts here; onSizeChanged calls
        // refreshWave again when running with no animator.
        if (width == 0 || height == 0) return;

        scheduleIdlePark();
        startWaveAnimation();
    }

    public final void startWaveAnimation() {
        if (!running) return;

        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Runs from −0.18 to 1.18 in normalized grid units, past both ends, so the peak enters and
        // leaves off the grid: at 0.18 away the boost is about 0.22 × e^−4.5 ≈ 0.002.
        animator = ValueAnimator.ofFloat(-0.17999999f, 1.18f);
        animator.setDuration(6000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new AnimationUpdateListener(6, this));
        animator.addListener(new AnimListener(6, this));
        animator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (width == 0 || height == 0) return;

        // 0.0072 is 2σ² for σ = 0.06. A line at distance d gets 0.08 + 0.22·exp(−d²/0.0072): d = 0
        // gives 0.30, d = 0.06 about 0.21, d = 0.12 about 0.11.
        final float twoSigmaSq = 0.0072f;
        final int c = themeColor;
        final float base = getBaseAlpha();
        final boolean noWave = Float.isNaN(wavePosition);

        for (int r = 0; r < rowCount; r++) {
            // Rows and columns share the same normalized t from 0 to 1, so the band crosses both
            // in step; a single line uses t = 0.
            float t = rowCount > 1 ? (float) r / (rowCount - 1) : 0f;
            float alpha;
            if (noWave) {
                alpha = LINE_ALPHA_MIN;
            } else {
                float d = t - wavePosition;
                alpha = LINE_ALPHA_MIN + LINE_ALPHA_RANGE
                        * (float) Math.exp(-(d * d) / twoSigmaSq);
            }
            alpha *= base;
            paint.setColor(c);
            paint.setAlpha((int) (alpha * 255));
            // Lines sit at multiples of cellSize from the top and left edges.
            float y = r * cellSize;
            canvas.drawLine(0, y, width, y, paint);
        }

        for (int col = 0; col < columnCount; col++) {
            float t = columnCount > 1 ? (float) col / (columnCount - 1) : 0f;
            float alpha;
            if (noWave) {
                alpha = LINE_ALPHA_MIN;
            } else {
                float d = t - wavePosition;
                alpha = LINE_ALPHA_MIN + LINE_ALPHA_RANGE
                        * (float) Math.exp(-(d * d) / twoSigmaSq);
            }
            alpha *= base;
            paint.setColor(c);
            paint.setAlpha((int) (alpha * 255));
            float x = col * cellSize;
            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The +1 counts the line at 0: width 1080 with cellSize 120 gives 10 columns at x = 0 to
        // 1080.
        columnCount = w / cellSize + 1;
        rowCount = h / cellSize + 1;

        if (running && animator == null) {
            refreshWave();
        }
    }
}
