/*
 * Draws a wind compass: outer and inner rings, four ticks with N/E/S/W letters outside the outer
 * ring, a needle segment from 55% to 100% of the inner radius pointing at windDegrees, a dot at
 * its tip, and the value and unit text in the centre. The constructor sizes and styles the paints,
 * then refreshTheme sets colours and typefaces and invalidates. windDegrees, valueText and
 * unitText are public fields read by onDraw and have no setters here, so a caller assigns them and
 * invalidates.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.color2.OrbitUtils;


public class OrbitWindDialView extends View {

    /**
     * Array order follows the tick loop: index i is drawn at i·90° clockwise from the top, so N is
     * top, E right, S bottom and W left.
     */
    public static final String[] directions = {"N", "E", "S", "W"};

    public final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint directionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Degrees where 0 points up and values grow clockwise, matching the letter layout.
     */
    public int windDegrees;
    public String valueText = "--";
    public String unitText = "";

    public final float unitTextSize;
    public final float directionTextSize;

    public OrbitWindDialView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Kept local because the value size is only needed to configure valuePaint.
        float valueTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 17f, getResources().getDisplayMetrics());
        unitTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 8f, getResources().getDisplayMetrics());
        directionTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 8.5f, getResources().getDisplayMetrics());

        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(dpToPx(1f));
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(dpToPx(1f));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dpToPx(1.4f));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setStrokeWidth(dpToPx(2.4f));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        centerDotPaint.setStyle(Paint.Style.FILL);

        directionPaint.setTextAlign(Paint.Align.CENTER);
        directionPaint.setTextSize(directionTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(valueTextSize);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setLetterSpacing(0.1f);

        refreshTheme(context);
    }

    public final void refreshTheme(Context context) {
        int color3 = OrbitUtils.getColor3(context);
        int textColor = OrbitUtils.getColor4Text(context);
        outerRingPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(color3, 0.18f));
        innerRingPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(color3, 0.09f));
        tickPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(color3, 0.35f));
        needlePaint.setColor(color3);
        centerDotPaint.setColor(color3);
        directionPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(textColor, 0.55f));
        valuePaint.setColor(textColor);
        unitPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(textColor, 0.55f));
        directionPaint.setTypeface(OrbitUtils.getAppTypeface(context));
        valuePaint.setTypeface(OrbitUtils.getAppTypeface(context));
        unitPaint.setTypeface(OrbitUtils.getAppTypeface(context));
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

        float cx = w / 2f;
        float cy = h / 2f;
        // A 9dp margin leaves room for the letters drawn 6dp outside the ring. A view too small
        // for a positive radius draws nothing.
        float outerR = Math.min(w, h) / 2f - dpToPx(9f);
        if (outerR <= 0) return;
        float innerR = outerR * 0.76f;

        canvas.drawCircle(cx, cy, outerR, outerRingPaint);
        canvas.drawCircle(cx, cy, innerR, innerRingPaint);

        for (int i = 0; i < 4; i++) {
            // Subtracting 90° moves 0 to the top. Because screen y points down, increasing angles
            // turn clockwise. Example: i=1 gives 0 rad, which puts the tick and "E" to the right.
            double rad = Math.toRadians(i * 90 - 90);
            float x1 = cx + outerR * (float) Math.cos(rad);
            float y1 = cy + outerR * (float) Math.sin(rad);
            float x2 = cx + (outerR - dpToPx(5f)) * (float) Math.cos(rad);
            float y2 = cy + (outerR - dpToPx(5f)) * (float) Math.sin(rad);
            canvas.drawLine(x1, y1, x2, y2, tickPaint);

            float lx = cx + (outerR + dpToPx(6f)) * (float) Math.cos(rad);
            float ly = cy + (outerR + dpToPx(6f)) * (float) Math.sin(rad);
            // Shifting the baseline by 0.35 of the text size roughly centres each letter on its
            // point.
            canvas.drawText(directions[i], lx, ly + directionTextSize * 0.35f, directionPaint);
        }

        // Uses the same -90° shift as the ticks. Example: 90 points the needle right and 180
        // points it down.
        double deg = Math.toRadians(windDegrees - 90);
        float nx1 = cx + innerR * 0.55f * (float) Math.cos(deg);
        float ny1 = cy + innerR * 0.55f * (float) Math.sin(deg);
        float nx2 = cx + innerR * (float) Math.cos(deg);
        float ny2 = cy + innerR * (float) Math.sin(deg);
        canvas.drawLine(nx1, ny1, nx2, ny2, needlePaint);
        // The dot sits on the needle's outer end, the same point as nx2/ny2.
        canvas.drawCircle(cx + innerR * (float) Math.cos(deg),
                cy + innerR * (float) Math.sin(deg), dpToPx(3.4f), centerDotPaint);

        // The value baseline sits 3dp above centre, and the unit sits below the centre by its own
        // height plus 7dp.
        canvas.drawText(valueText, cx, cy - dpToPx(3f), valuePaint);
        canvas.drawText(unitText, cx, cy + unitTextSize + dpToPx(7f), unitPaint);
    }
}
