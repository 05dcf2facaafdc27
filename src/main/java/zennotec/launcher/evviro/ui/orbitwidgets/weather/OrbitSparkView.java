/*
 * Draws a sparkline: a faint baseline 2dp above the bottom and, when at least two values are set,
 * a polyline spread evenly across the full width. The values are scaled so the minimum sits 4dp
 * above the baseline and the maximum 3dp below the top. Colours are taken once from getColor3 in
 * the constructor; setLineColor replaces only the line colour, and setValues stores a new series;
 * both invalidate.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.color2.OrbitUtils;


public class OrbitSparkView extends View {

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path linePath = new Path();

    /**
     * Held as passed to setValues and reread on every draw.
     */
    public float[] values;

    public OrbitSparkView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(1.6f));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        baselinePaint.setStyle(Paint.Style.STROKE);
        baselinePaint.setStrokeWidth(dpToPx(0.5f));
        int color3 = OrbitUtils.getColor3(context);
        linePaint.setColor(color3);
        baselinePaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(color3, 0.12f));
        invalidate();
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        float baseY = h - dpToPx(2f);
        canvas.drawLine(0, baseY, w, baseY, baselinePaint);

        // The baseline is drawn even when there are too few values for a line.
        if (values == null || values.length < 2) return;

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            if (v < min) min = v;
            if (v > max) max = v;
        }
        float span = max - min;
        // A flat series would divide by zero, so span becomes 1. For {5,5,5}, every t is 0 and the
        // line runs flat along bottomY.
        if (span < 0.001f) span = 1f;

        float pad = dpToPx(3f);
        float topY = pad;
        float bottomY = baseY - dpToPx(4f);

        // Example: 4 values at w=300 give stepX 100 and x = 0, 100, 200, 300, so the first and
        // last points touch the edges.
        float stepX = w / (float) (values.length - 1);
        linePath.reset();
        for (int i = 0; i < values.length; i++) {
            float x = i * stepX;
            float t = (values[i] - min) / span;
            // Screen y grows downward, so t=1 (the maximum) maps to topY and t=0 to bottomY.
            float y = bottomY - t * (bottomY - topY);
            if (i == 0) linePath.moveTo(x, y);
            else linePath.lineTo(x, y);
        }
        canvas.drawPath(linePath, linePaint);
    }

    public void setValues(float[] values) {
        this.values = values;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }
}
