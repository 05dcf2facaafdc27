/*
 * Draws one dashed circle of a given radius around a chosen point. configure sets the geometry,
 * stroke and dash intervals and moves the view's pivot to that point, so rotating or scaling the
 * view turns the ring around its own centre.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public final class DashedRingView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float pivotX, pivotY, radius;

    public DashedRingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final void configure(float pivotX, float pivotY, float radius, float[] intervals, float strokeWidth) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.radius = radius;
        // Stroke is at least 1 px, so a tiny computed width still shows.
        paint.setStrokeWidth(Math.max(1f, strokeWidth));
        paint.setPathEffect(new DashPathEffect(intervals, 0f));
        setPivotX(pivotX);
        setPivotY(pivotY);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Radius starts at 0, so nothing is drawn until configure is called with a positive
        // radius.
        if (radius > 0f) {
            canvas.drawCircle(pivotX, pivotY, radius, paint);
        }
    }
}
