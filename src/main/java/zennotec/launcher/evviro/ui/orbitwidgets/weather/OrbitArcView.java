/*
 * Draws a day timeline as a half-ellipse over a horizontal axis, with end dots and optional
 * start/end labels in the bottom corners. When the current clock time lies within [startMinutes,
 * endMinutes], it also draws a thicker path from the left end up to the current position, capped
 * by a marker. arcPoint is the single mapping from a fraction t to a point, used for the base
 * curve, the progress path and the marker, so all three line up. The label and minute fields and
 * timeZoneId are public and read directly by onDraw; the class has no setter for them, so a caller
 * assigns them and then invalidates. Paint colours come from baseColor and labelColor through
 * applyColors.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import app.color2.OrbitUtils;


public class OrbitArcView extends View {

    public final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint endDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path curvePath = new Path();
    public final Path progressPath = new Path();

    public String startLabel;
    public String endLabel;
    /**
     * Minutes since midnight (hour*60+minute); -1 means unset. Progress is drawn only when both
     * are non-negative and end is greater than start, so a range that crosses midnight shows no
     * progress.
     */
    public int startMinutes = -1;
    public int endMinutes = -1;
    /**
     * A null or empty zone id falls back to the device default time zone when the current time is
     * computed.
     */
    public String timeZoneId;

    public final float endDotRadius;
    public final float markerRadius;
    public final float markerDotRadius;
    public final float labelTextSize;

    /**
     * Read only by applyColors, which has to run again after either colour changes for the paints
     * to follow.
     */
    public int baseColor;
    public int labelColor;

    public OrbitArcView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float strokeBase = dpToPx(1f);
        float strokeProgress = dpToPx(1.8f);
        endDotRadius = dpToPx(2f);
        markerRadius = dpToPx(8f);
        markerDotRadius = dpToPx(3.5f);
        labelTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9f, getResources().getDisplayMetrics());

        baseColor = OrbitUtils.getColor3(context);
        labelColor = app.launcher.recent.OrbitUtils.applyAlpha(OrbitUtils.getColor4Text(context), 0.55f);

        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(strokeBase);
        basePaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeProgress);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dpToPx(0.5f));

        endDotPaint.setStyle(Paint.Style.FILL);
        markerFillPaint.setStyle(Paint.Style.FILL);
        markerDotPaint.setStyle(Paint.Style.FILL);

        labelPaint.setTextSize(labelTextSize);
        labelPaint.setLetterSpacing(0.05f);
        labelPaint.setTypeface(OrbitUtils.getAppTypeface(context));

        applyColors();
    }

    /**
     * Every shape paint is baseColor at a different applyAlpha factor (0.22 base curve, 0.15 axis,
     * 0.55 end dots, 0.2 marker halo), while progress and marker dot use it unchanged.
     */
    public final void applyColors() {
        basePaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.22f));
        progressPaint.setColor(baseColor);
        axisPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.15f));
        endDotPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.55f));
        markerFillPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(baseColor, 0.2f));
        markerDotPaint.setColor(baseColor);
        labelPaint.setColor(labelColor);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Таймлайн по полуэллипсу: y от baseline (при t=0/1) до пика (t=0.5). */
    public static float[] arcPoint(float t, float centerX, float baseY, float radiusX, float radiusY) {
        // The angle runs from π at t=0 to 0 at t=1, so x moves from the left end to the right end
        // and y rises to baseY-radiusY at t=0.5. Example t=0.25: angle 0.75π, so
        // x=centerX-0.707·radiusX and y=baseY-0.707·radiusY.
        double angle = Math.PI * (1.0 - t);
        float px = centerX + (float) (radiusX * Math.cos(angle));
        float py = baseY - (float) (radiusY * Math.sin(angle));
        return new float[]{px, py};
    }

    /**
     * Layout is recomputed from the current size on every draw; the base curve is always drawn,
     * and progress only when the time check yields a fraction.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        float labelPad = dpToPx(6f);
        // Space at the bottom is reserved for the labels (text size plus 6dp); the baseline of the
        // arc sits above it.
        float bottomReserve = labelTextSize + labelPad;
        float baseY = h - bottomReserve;

        float inset = dpToPx(10f);
        float left = inset;
        float right = w - inset;
        float radiusX = (right - left) / 2f;
        // The vertical radius leaves 6dp above the peak so the rounded stroke and marker halo are
        // not pushed against the top edge.
        float radiusY = baseY - dpToPx(6f);
        float centerX = (left + right) / 2f;

        // In a view too narrow or too short for a positive radius, only the early size check has
        // passed, and nothing is drawn.
        if (radiusX <= 0 || radiusY <= 0) return;

        canvas.drawLine(dpToPx(2f), baseY, w - dpToPx(2f), baseY, axisPaint);

        // The curve is approximated by 48 straight segments; the same sample count sets the
        // resolution of the progress path.
        int samples = 48;
        curvePath.reset();
        for (int i = 0; i <= samples; i++) {
            float t = i / (float) samples;
            float[] p = arcPoint(t, centerX, baseY, radiusX, radiusY);
            if (i == 0) curvePath.moveTo(p[0], p[1]);
            else curvePath.lineTo(p[0], p[1]);
        }
        canvas.drawPath(curvePath, basePaint);

        canvas.drawCircle(left, baseY, endDotRadius, endDotPaint);
        canvas.drawCircle(right, baseY, endDotRadius, endDotPaint);

        if (startLabel != null) {
            // Alignment is set before each label because one paint serves both corners.
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(startLabel, dpToPx(2f), h - dpToPx(1f), labelPaint);
        }
        if (endLabel != null) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endLabel, w - dpToPx(2f), h - dpToPx(1f), labelPaint);
        }

        // Прогресс (0..1) только внутри [start, end], иначе -1 (шкала не показывается).
        float progress = -1f;
        if (startMinutes >= 0 && endMinutes >= 0 && endMinutes > startMinutes) {
            Calendar cal;
            if (timeZoneId != null && !timeZoneId.isEmpty()) {
                cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            } else {
                cal = Calendar.getInstance();
            }

            // Current time is taken as minutes since midnight in the chosen zone and compared
            // against the inclusive range.
            int currentMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            if (currentMinutes >= startMinutes && currentMinutes <= endMinutes) {
                // Example: start 360 (06:00), end 1080 (18:00), now 720 gives progress 0.5, which
                // puts the marker at the peak.
                progress = (currentMinutes - startMinutes) / (float) (endMinutes - startMinutes);
            }
        }
        // Outside the range progress stays -1, so only the base curve, dots and labels are drawn.
        if (progress < 0f) return;

        // With progress 0.5 this gives 24 samples. At least one sample is kept so the path has two
        // points even right at the start.
        int filledSamples = Math.max(1, Math.round(progress * samples));
        progressPath.reset();
        for (int i = 0; i <= filledSamples; i++) {
            // t is capped at progress, so the filled path never runs past the marker position.
            float t = Math.min(i / (float) samples, progress);
            float[] p = arcPoint(t, centerX, baseY, radiusX, radiusY);
            if (i == 0) progressPath.moveTo(p[0], p[1]);
            else progressPath.lineTo(p[0], p[1]);
        }
        canvas.drawPath(progressPath, progressPaint);

        // The translucent halo is drawn before the solid dot, and both are drawn after the path,
        // so the marker sits on top.
        float[] marker = arcPoint(progress, centerX, baseY, radiusX, radiusY);
        canvas.drawCircle(marker[0], marker[1], markerRadius, markerFillPaint);
        canvas.drawCircle(marker[0], marker[1], markerDotRadius, markerDotPaint);
    }

    public void setLabelTypeface(Typeface typeface) {
        // Replaces the typeface set in the constructor; applyColors does not touch typefaces, so
        // this choice persists.
        labelPaint.setTypeface(typeface);
        invalidate();
    }
}
