/*
 * Paints its color as a circle on a transparent canvas: background fill, then color fill, then an
 * outline, all at the same radius. The three Paint fields are public and must be assigned before
 * the first draw.
 */
package app.color;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

public final class ColorCircleDrawable extends ColorDrawable {

    public float strokeWidth;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint backgroundPaint;

    public ColorCircleDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // Centre and radius come from the width alone; e.g. a 96 px wide canvas gives centre 48,
        // stroke 6 and radius 42.
        final float w2 = canvas.getWidth() / 2f;
        strokeWidth = w2 / 8;
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setColor(getColor());
        canvas.drawCircle(w2, w2, w2 - strokeWidth, backgroundPaint);
        canvas.drawCircle(w2, w2, w2 - strokeWidth, fillPaint);
        canvas.drawCircle(w2, w2, w2 - strokeWidth, strokePaint);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Redraws so that the new color shows.
        invalidateSelf();
    }
}
