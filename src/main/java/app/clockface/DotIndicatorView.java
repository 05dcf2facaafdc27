/*
 * Small round indicator, filled or outlined, measured at size by size pixels whatever its parent
 * asks. It starts fully transparent, so it stays invisible until its alpha is raised.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import util.ColorMath;

public final class DotIndicatorView extends View {
    public final boolean filled;
    public int size = 2;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotIndicatorView(Context context, boolean filled) {
        super(context);
        this.filled = filled;
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        setAlpha(0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Half the shorter side; since onMeasure makes the view square, (cx, cx) is its centre.
        float cx = Math.min(getWidth(), getHeight()) / 2f;
        if (filled) {
            // The filled dot covers 55% of the half-size, leaving a margin inside the square.
            canvas.drawCircle(cx, cx, cx * 0.55f, paint);
        } else {
            canvas.drawCircle(cx, cx, ColorMath.strokeAlpha(cx, 0.12f, 1f, paint, cx, 0.85f), paint);
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(size, size);
    }
}
