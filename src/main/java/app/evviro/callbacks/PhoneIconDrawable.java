/*
 * Draws a vector-style icon scaled entirely from the current bounds, with no bitmap resources. The
 * icon is a rounded square, first filled and then outlined. On top of it sits a light closed shape
 * built from four cubic curves. Below the shape is a small circle, and above it is a short
 * round-capped line ending in a dot.
 */
package app.evviro.callbacks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class PhoneIconDrawable extends Drawable {
    public static final int FILL_COLOR = Color.parseColor("#4E5868");
    public static final int LIGHT_COLOR = Color.parseColor("#E8EEF5");
    public static final int STROKE_COLOR = Color.parseColor("#6E7A8A");

    @Override
    public final void draw(Canvas canvas) {
        RectF rectF = new RectF(getBounds());
        // Empty or inverted bounds draw nothing, which also keeps the stroke and radius maths away
        // from zero or negative sizes.
        if (rectF.width() <= 0.0f || rectF.height() <= 0.0f) {
            return;
        }
        // The corner radius is 22% of the width, so 100×100 bounds give a radius of 22.
        float width = rectF.width() * 0.22f;
        RectF rectF2 = new RectF(rectF);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(FILL_COLOR);
        canvas.drawRoundRect(rectF2, width, width, paint);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        // The outline is 1.8% of the width but never thinner than one pixel.
        paint2.setStrokeWidth(Math.max(1.0f, rectF.width() * 0.018f));
        paint2.setColor(STROKE_COLOR);
        canvas.drawRoundRect(rectF2, width, width, paint2);
        float centerX = rectF2.centerX();
        // The shape is centred slightly below the middle. For 100×100 bounds, the centre is (50,
        // 54), the shape is 38 wide and 36 tall, its top is at 38.88 and its bottom at 69.12.
        float height = (rectF2.height() * 0.04f) + rectF2.centerY();
        float width2 = rectF2.width() * 0.38f;
        float height2 = rectF2.height() * 0.36f;
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setColor(LIGHT_COLOR);
        Path path = new Path();
        float f = height - (height2 * 0.42f);
        float f2 = height + (height2 * 0.42f);
        float f3 = width2 * 0.42f;
        float f4 = centerX - f3;
        float f5 = centerX + f3;
        // The sides reach their widest point just above the centre, at 52.2 in the 100×100
        // example, and stand ±15.96 from centerX.
        float f6 = height - (0.05f * height2);
        path.moveTo(centerX, f);
        path.cubicTo(f5, f, f5, f6, f5, f6);
        float f7 = width2 * 0.12f;
        path.cubicTo(f5, f2, centerX + f7, f2, centerX, f2);
        path.cubicTo(centerX - f7, f2, f4, f2, f4, f6);
        path.cubicTo(f4, f6, f4, f, centerX, f);
        path.close();
        canvas.drawPath(path, paint3);
        // The small circle sits just under the bottom. In the example it is centred at y 72 with
        // radius 3.42.
        canvas.drawCircle(centerX, (height2 * 0.08f) + f2, 0.09f * width2, paint3);
        Paint paint4 = new Paint(1);
        paint4.setStyle(Paint.Style.STROKE);
        float f8 = 0.07f * width2;
        paint4.setStrokeWidth(Math.max(1.5f, f8));
        paint4.setColor(LIGHT_COLOR);
        paint4.setStrokeCap(Paint.Cap.ROUND);
        // The line rises 14% of the shape height above its top, from 38.88 to 33.84 in the
        // example. Its stroke and the end dot both use 7% of the shape width, but the stroke is at
        // least 1.5.
        float f9 = f - (0.14f * height2);
        canvas.drawLine(centerX, f9, centerX, f, paint4);
        canvas.drawCircle(centerX, f9, f8, paint3);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since most of the bounds outside the rounded square stay
        // transparent.
        return -3;
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
