/*
 * Draws one tapered clock hand pointing straight up from the view's centre, with an optional
 * accent-coloured tip. onSizeChanged rebuilds both paths from the dial radius. The angle comes
 * from view rotation, and the default pivot is the view centre, which matches the dial centre.
 * animateToAngle jumps to the first angle and animates later changes.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import zennotec.launcher.evviro.ui.customs.ClockTicksView;

public final class HandView extends View {
    /** Hand length as a factor of the dial radius. */
    public final float length;
    /** Hand width as a factor of the dial radius. */
    public final float width;
    /** Length of the accent-coloured tip as a fraction of the hand length. */
    public final float tailRatio;
    public final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path bodyPath = new Path();
    public final Path accentPath = new Path();

    /**
     * False until the first animateToAngle call, which sets the angle without animation.
     */
    public boolean animated;

    public HandView(Context context, float length, float width, float tailRatio) {
        super(context);
        this.length = length;
        this.width = width;
        this.tailRatio = tailRatio;
        bodyPaint.setShadowLayer(4f, 0f, 1f, 0x55000000);
    }

    public final void animateToAngle(float target) {
        float current = getRotation();
        // Shortest-path rotation so the hand only goes the short way around.
        float delta = ((target - current) % 360f + 540f) % 360f - 180f;
        if (animated && isShown()) {
            animate().rotation(current + delta)
                    .setDuration(450)
                    .setInterpolator(new OvershootInterpolator(1.4f))
                    .start();
        } else {
            // Hidden views jump straight there; the first call also turns on animation for later
            // ones.
            setRotation(target);
            animated = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawPath(bodyPath, bodyPaint);
        if (tailRatio > 0f) canvas.drawPath(accentPath, accentPaint);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int radius = ClockTicksView.computeRadius(this, getWidth(), getHeight());
        float cx = width / 2f;
        float cy = height / 2f;
        float len = this.length * radius;
        float half = this.width * radius / 2f;

        bodyPath.reset();
        // The base reaches 0.1r past the centre so the hub covers the hand's root.
        bodyPath.moveTo(cx - half, cy + 0.1f * radius);
        // The body narrows to 55% width at 92% of its length, then meets at the point.
        bodyPath.lineTo(cx - half * 0.55f, cy - len * 0.92f);
        bodyPath.lineTo(cx, cy - len);
        bodyPath.lineTo(cx + half * 0.55f, cy - len * 0.92f);
        bodyPath.lineTo(cx + half, cy + 0.1f * radius);
        bodyPath.close();

        accentPath.reset();
        if (tailRatio > 0f) {
            // The accent covers the outer tailRatio of the length; for the minute hand (0.71,
            // 0.17) it starts at 0.83 of the length, about 0.59r from the centre.
            float split = cy - len * (1f - tailRatio);
            float tipHalf = half * 0.62f;
            accentPath.moveTo(cx - tipHalf, split);
            accentPath.lineTo(cx - half * 0.55f, cy - len * 0.92f);
            accentPath.lineTo(cx, cy - len);
            accentPath.lineTo(cx + half * 0.55f, cy - len * 0.92f);
            accentPath.lineTo(cx + tipHalf, split);
            accentPath.close();
        }
    }
}
