/*
 * Draws a badge background as a regular hexagon, filled and then outlined with a round-joined
 * stroke, centred in the bounds with one vertex straight up. Colors set through the two setters
 * are forced opaque, so transparency comes only from setAlpha, which must be called after a color
 * change because setColor resets the paint's alpha.
 */
package app.badge2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public final class HexagonBadgeDrawable extends Drawable {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * A non-positive value means automatic: draw picks a width from the bounds.
     */
    public float strokeWidth = -1f;

    public final void setFillColor(int i) {
        // Color.rgb drops the alpha byte of the given color.
        int rGB = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
        this.fillPaint.setColor(rGB);
        invalidateSelf();
    }

    public final void setStrokeColor(int i) {
        int rGB = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
        this.strokePaint.setColor(rGB);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Path path;
        int width = getBounds().width();
        int height = getBounds().height();
        if (width <= 0 || height <= 0) {
            return;
        }
        float exactCenterX = getBounds().exactCenterX();
        float exactCenterY = getBounds().exactCenterY();
        float f = this.strokeWidth;
        if (!(f > 0.0f)) {
            // Example: 40x40 bounds give max(1.5, 2.8) = 2.8 px.
            f = Math.max(1.5f, Math.min(width, height) * 0.07f);
        }
        float f2 = f * 0.5f;
        // Radius before the inset is 44% of the shorter side: 17.6 for 40x40, which the inset
        // below cuts to 17.6 - (1.4 + 1.5) = 14.7. Very small bounds clamp to 0 and draw nothing
        // visible.
        float min = Math.min(width, height) * 0.44f;
        float f3 = 1.5f;
        // Inset the hexagon by half the stroke plus a small margin so the stroke stays inside the bounds.
        float max = Math.max(0.0f, min - (f2 + f3));
        Path path2 = this.path;
        // The one Path is reset and reused on each draw instead of allocating a new one.
        path2.reset();
        for (int i = 0; i < 6; i++) {
            // Vertices lie every 60 degrees starting at -90, the top point in screen coordinates
            // where y grows downward.
            double d = (i * 60.0d) - 90.0d;
            float cos = (((float) Math.cos(Math.toRadians(d))) * max) + exactCenterX;
            float sin = (max * ((float) Math.sin(Math.toRadians(d)))) + exactCenterY;
            if (i == 0) {
                path = path2;
                path2.moveTo(cos, sin);
            } else {
                path = path2;
                path2.lineTo(cos, sin);
            }
            path2 = path;
        }
        Path path3 = path2;
        path3.close();
        Paint paint = this.fillPaint;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path3, paint);
        Paint paint2 = this.strokePaint;
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(f);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path3, paint2);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.fillPaint.setAlpha(i);
        this.strokePaint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.strokePaint.setColorFilter(colorFilter);
    }
}
