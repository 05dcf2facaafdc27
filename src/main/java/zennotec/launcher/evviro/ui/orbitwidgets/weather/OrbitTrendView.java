/*
 * Draws a compact forecast strip from a DayForecast array, one column per entry. Rounded bars rise
 * from a bottom axis, with heights scaled by each entry's code up to 42% of the view height. Above
 * the bars, a line joins the high values, normalised between lineTop and chartTop, with a dot on
 * the first point. When showLabels is set, the first high is printed, plus the lowest high when it
 * is far enough away. Null entries are skipped in every pass. setHours and setShowLabels store and
 * invalidate; applyColors derives paint colours from baseColor and textColor.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import app.weather.widget.DayForecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.color2.OrbitUtils;


public class OrbitTrendView extends View {

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path linePath = new Path();
    public final RectF barRect = new RectF();

    public DayForecast[] hours;
    /**
     * Enables the temperature labels and reserves more room above the line for them.
     */
    public boolean showLabels;

    public final float dotRadius;
    public final float labelTextSize;
    public final float barRadius;

    public int baseColor;
    public int textColor;

    public OrbitTrendView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float lineW = dpToPx(1.8f);
        dotRadius = dpToPx(2.6f);
        labelTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9f, getResources().getDisplayMetrics());
        barRadius = dpToPx(2f);

        baseColor = OrbitUtils.getColor3(context);
        textColor = OrbitUtils.getColor4Text(context);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineW);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        dotPaint.setStyle(Paint.Style.FILL);
        barPaint.setStyle(Paint.Style.FILL);
        highBarPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dpToPx(0.5f));

        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTypeface(OrbitUtils.getAppTypeface(context));
        applyColors();
    }

    public final void applyColors() {
        barPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.22f));
        highBarPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.45f));
        linePaint.setColor(baseColor);
        dotPaint.setColor(baseColor);
        axisPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.14f));
        labelPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(textColor, 0.6f));
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than two entries cannot form a line, so nothing is drawn at all.
        if (hours == null || hours.length < 2) return;

        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        Context ctx = getContext();
        // The top reserve is the label height plus 6dp when labels show, otherwise 4dp.
        float labelPad = showLabels ? labelTextSize + dpToPx(6f) : dpToPx(4f);
        float chartTop = labelPad;
        float chartBottom = h - dpToPx(2f);
        float chartH = h * 0.42f;
        float barBaseY = chartBottom;
        // The lowest line point sits 4dp above the tallest possible bar. In a short view where
        // this reaches chartTop, lineTop is forced 1dp below it, leaving the line almost no
        // vertical range.
        float lineTop = barBaseY - chartH - dpToPx(4f);
        if (lineTop <= chartTop) lineTop = chartTop + dpToPx(1f);

        float colW = w / (float) hours.length;
        // Example: w=240 with 12 entries gives colW=20 and barW=min(12.4, 14dp).
        float barW = Math.min(colW * 0.62f, dpToPx(14f));

        for (int i = 0; i < hours.length; i++) {
            DayForecast fc = hours[i];
            // Entries with code zero or below get no bar but can still contribute to the line.
            if (fc == null || fc.code <= 0) continue;

            // Example: code 30 with chartH 42 gives a bar of 0.3·42=12.6. Codes of 100 or more
            // fill chartH, and a 1.5dp minimum keeps small codes visible. Codes of 50 or more use
            // the denser bar paint.
            float barH = Math.max(dpToPx(1.5f), Math.min(1f, fc.code / 100f) * chartH);
            float cx = i * colW + colW / 2f;
            barRect.set(cx - barW / 2f, barBaseY - barH, cx + barW / 2f, barBaseY);
            canvas.drawRoundRect(barRect, barRadius, barRadius,
                    fc.code >= 50 ? highBarPaint : barPaint);
        }

        canvas.drawLine(0, barBaseY, w, barBaseY, axisPaint);

        float minHigh = Float.MAX_VALUE;
        float maxHigh = -Float.MAX_VALUE;
        // The strict less-than keeps the first index when several entries share the lowest high.
        int minIdx = 0;
        for (int i = 0; i < hours.length; i++) {
            DayForecast fc = hours[i];
            if (fc == null) continue;
            float v = fc.high;
            if (v < minHigh) {
                minHigh = v;
                minIdx = i;
            }
            if (v > maxHigh) maxHigh = v;
        }
        // If every entry is null, drawing stops after the axis.
        if (minHigh == Float.MAX_VALUE) return;

        float span = maxHigh - minHigh;
        // Near-flat series use span 1. For highs 20.0 and 20.3, span 0.3 becomes 1 and the second
        // point gets t=0.3 instead of 1.
        if (span < 0.5f) span = 1f;

        linePath.reset();
        float firstX = 0;
        float firstY = 0;
        int firstIdx = 0;
        boolean started = false;
        float lowX = 0;
        float lowFocused = 0;
        for (int i = 0; i < hours.length; i++) {
            DayForecast fc = hours[i];
            if (fc == null) continue;

            float x = i * colW + colW / 2f;
            float t = (fc.high - minHigh) / span;
            // t=0 (lowest high) lands on lineTop and t=1 on chartTop, since screen y grows
            // downward.
            float y = lineTop - t * (lineTop - chartTop);

            if (!started) {
                started = true;
                linePath.moveTo(x, y);
                firstX = x;
                firstY = y;
                firstIdx = i;
            } else {
                linePath.lineTo(x, y);
            }
            // Remembers where the lowest point was drawn so its label can be placed there.
            if (i == minIdx) {
                lowX = x;
                lowFocused = y;
            }
        }
        canvas.drawPath(linePath, linePaint);

        // The dot marks only the first non-null point; labels are optional after it.
        canvas.drawCircle(firstX, firstY, dotRadius, dotPaint);
        if (!showLabels) return;

        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The label paint colour is set per label here and below; applyColors gives it a different
        // alpha that these draws override.
        labelPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(textColor, 0.85f));
        canvas.drawText(
                app.launcher.recent.OrbitUtils.formatTemperatureWithUnit(ctx, hours[firstIdx].high),
                firstX, Math.max(labelTextSize, firstY - dpToPx(6f)), labelPaint);

        // The low label is drawn only when it is more than 28dp horizontally from the first label.
        // When the lowest point is the first point, the distance is 0 and it is skipped.
        if (Math.abs(lowX - firstX) > dpToPx(28f)) {
            labelPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(textColor, 0.55f));
            canvas.drawText(
                    app.launcher.recent.OrbitUtils.formatTemperatureWithUnit(ctx, hours[minIdx].high),
                    lowX, Math.max(labelTextSize, lowFocused - dpToPx(6f)), labelPaint);
        }
    }

    public void setHours(DayForecast[] hours) {
        this.hours = hours;
        invalidate();
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        invalidate();
    }
}
