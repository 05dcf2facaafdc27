/*
 * Draws a ring in two passes, a faint full circle followed by an accent arc. The arc is as long as
 * sweepProgress allows. setLevel restarts the fill from empty on each call, and a listener object
 * feeds the animated value back to this view. The animation is cancelled when the view leaves the
 * window.
 */
package zennotec.launcher.evviro.ui.charging;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.color2.OrbitUtils;
import app.home.AnimationUpdateListener;

/**
 * Charging screen ring: a faint full track and an accent arc from 12 o'clock whose sweep grows
 * to the battery level. AnimationUpdateListener kind 12 sets sweepProgress (0 to 1).
 */
public final class ChargingProgressArcView extends View {
    /**
     * Same 1.2 s that setLevel writes out as a literal.
     */
    public static final int ANIMATION_DURATION = 1200;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float sweepProgress;
    public ValueAnimator animator;

    public ChargingProgressArcView(Context context) {
        super(context);
        // Both strokes are 6 dp; at density 3 that is 18 px.
        float stroke = 6.0F * getResources().getDisplayMetrics().density;
        int accent = OrbitUtils.getAccentColor(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // Keeps the accent's RGB and sets alpha to 0x33, about 20 % opacity.
        trackPaint.setColor((accent & 0xFFFFFF) | 0x33000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(accent);
    }

    /** Animates the arc from empty to level (0 to 1). */
    public void setLevel(float level) {
        // Cancelling first keeps two fills from fighting over sweepProgress.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0.0F, level);
        animator.setDuration(1200L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new AnimationUpdateListener(12, this));
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Inset by the full stroke width so the stroke stays inside the view. For a 400×300 view
        // with an 18 px stroke, the arc's square is 68..350 across and 18..282 down, 264 px wide.
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2.0F + inset;
        float top = (getHeight() - size) / 2.0F + inset;
        bounds.set(left, top, left + size - 2.0F * inset, top + size - 2.0F * inset);
        canvas.drawArc(bounds, 0.0F, 360.0F, false, trackPaint);
        // -90 degrees is 12 o'clock; a full charge sweeps the whole ring.
        canvas.drawArc(bounds, -90.0F, 360.0F * sweepProgress, false, arcPaint);
    }
}
