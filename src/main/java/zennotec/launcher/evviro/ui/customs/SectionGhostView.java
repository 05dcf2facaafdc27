/*
 * Draws one large, faint text label centered in the view, made of a translucent fill and a
 * slightly stronger outline, both tinted with the app's background color. The progress value in
 * 0..1 drives the label's scale and opacity, and animateTo moves progress with a ValueAnimator
 * whose update listener receives this view. When progress is at or below 0.01, or the text is
 * empty, nothing is drawn.
 */
package zennotec.launcher.evviro.ui.customs;

import app.home.AnimationUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.color2.OrbitUtils;

public class SectionGhostView extends View {

    /**
     * Ready-made interpolators for animateTo; the higher factor gives a stronger ease-out.
     */
    public static final DecelerateInterpolator DECELERATE_FAST
            = new DecelerateInterpolator(1.5f);

    public static final DecelerateInterpolator DECELERATE_SLOW
            = new DecelerateInterpolator(1.8f);

    public final Paint textPaint;
    public String text = "";
    public boolean active = false;
    /**
     * At or below 0.01 the label is not drawn at all.
     */
    public float progress = 0f;
    public ValueAnimator animator;
    public final Rect textBounds = new Rect();

    public SectionGhostView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        final float density =
                getResources().getDisplayMetrics().density;

        textPaint.setStrokeWidth(1.5f * density);

        textPaint.setTypeface(
                OrbitUtils.getAppTypeface(context)
        );
    }

    public final void animateTo(final float n, final long n2,
            final DecelerateInterpolator interpolator) {

        // Any running animation is cancelled first. If progress already equals the target, no new
        // one starts, so the value stays where the cancelled one left it.
        if (animator != null) {
            animator.cancel();
        }

        if (progress != n) {

            // Starts from the current progress, so an interrupted animation continues without a
            // jump.
            animator = ValueAnimator.ofFloat(progress, n);
            animator.setDuration(n2);
            animator.setInterpolator(interpolator);

            animator.addUpdateListener(
                    new AnimationUpdateListener(18, this)
            );

            animator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {

        // Cancels and resets so that a reattached view starts hidden, with no stale animation.
        if (animator != null) {
            animator.cancel();
        }

        animator = null;
        active = false;
        progress = 0f;

        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {

        if (progress <= 0.01f || text.isEmpty()) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // The size is bounded by 40% of the height and 78% of the width; a 1000×500 view gives
        // min(200, 780) = 200.
        float textSize =
                Math.min(height * 0.4f, width * 0.78f);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        final float textWidth =
                textPaint.measureText(text);

        final float maxWidth = width * 0.92f;

        // Shrinks the size so the text fits in 92% of the width. A 600 px measure against 920 px
        // fits; against 460 px it scales the size by 460 / 600 ≈ 0.77.
        if (textWidth > maxWidth) {
            textSize *= maxWidth / textWidth;
            textPaint.setTextSize(textSize);
        }

        textPaint.getTextBounds(
                text,
                0,
                text.length(),
                textBounds
        );

        final float centerX = width / 2f;
        final float centerY = height / 2f;

        // Centers the text's visual bounds rather than its baseline. The bounds' top is negative
        // above the baseline, so the baseline moves below centerY.
        final float baseline =
                centerY - (textBounds.top + textBounds.bottom) / 2f;

        final int bgColor =
                OrbitUtils.getColor2(getContext());

        // The scale grows from 0.86 at progress 0 to about 1.0 at progress 1.
        final float scale =
                0.86f + 0.13999999f * progress;

        final int save = canvas.save();
        canvas.scale(scale, scale, centerX, centerY);

        // At full progress the fill alpha is 51 and the stroke alpha below is 102, so the outline
        // stays about twice as opaque as the fill.
        int fillAlpha =
                Math.round(
                        255f *
                                Math.max(
                                        0f,
                                        Math.min(1f, progress * 0.2f)
                                )
                );

        // The computed alpha replaces the top byte of the background color, keeping its RGB.
        textPaint.setColor(fillAlpha << 24 | (bgColor & 0xFFFFFF));

        canvas.drawText(text, centerX, baseline, textPaint);

        textPaint.setStyle(Paint.Style.STROKE);

        int strokeAlpha =
                Math.round(
                        255f *
                                Math.max(
                                        0f,
                                        Math.min(1f, progress * 0.4f)
                                )
                );

        textPaint.setColor(strokeAlpha << 24 | (bgColor & 0xFFFFFF));

        canvas.drawText(text, centerX, baseline, textPaint);

        canvas.restoreToCount(save);
    }
}
