/*
 * Draws a circular air-quality gauge: a faint full ring, a coloured arc that starts at the top and
 * runs clockwise with a sweep of aqi/500 clamped to one full turn, and the number with a small
 * caption centred inside. The constructor turns fixed dp/sp sizes into pixels once, sets paint
 * styles, and then calls refreshTheme for colours and typefaces. The field aqi is shared state:
 * setNaqi writes it and recolours the arc, refreshTheme reads it so a theme refresh keeps the arc
 * colour matched to the value, and onDraw reads it for both sweep and text. Both setters call
 * invalidate, so onDraw reruns with the new state.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.color2.OrbitUtils;


public class OrbitAqiRingView extends View {

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();

    public int aqi;
    public String label = "AQI";
    /**
     * The same 5dp width is applied to both ring paints and is reused in onDraw to inset the ring
     * so the stroke is not clipped at the view edge.
     */
    public final float strokeWidth;
    public final float valueTextSize;
    public final float labelTextSize;

    public OrbitAqiRingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        valueTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 24f, getResources().getDisplayMetrics());
        labelTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9f, getResources().getDisplayMetrics());

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(valueTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setLetterSpacing(0.14f);

        // Runs after all paint styles are set; aqi is still 0 here, so the arc colour comes from
        // getAirQualityColor for 0 until setNaqi is called.
        refreshTheme(context);
    }

    /**
     * Reassigns every paint colour and typeface from the context and invalidates; the arc colour
     * is derived from the current aqi, so calling this after setNaqi does not lose the value's
     * colour.
     */
    public final void refreshTheme(Context context) {
        int color3 = OrbitUtils.getColor3(context);
        trackPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(color3, 0.14f));
        arcPaint.setColor(app.launcher.recent.OrbitUtils.getAirQualityColor(context, aqi));

        int textColor = OrbitUtils.getColor4Text(context);
        valuePaint.setColor(textColor);
        valuePaint.setTypeface(OrbitUtils.getAppTypeface(context));
        labelPaint.setColor(app.launcher.recent.OrbitUtils.applyAlpha(OrbitUtils.getColor4Text(context), 0.55f));
        labelPaint.setTypeface(OrbitUtils.getAppTypeface(context));
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        // The inset is half the stroke plus 1dp. A stroke is centred on the rect edge, so this
        // keeps it inside the view.
        float inset = strokeWidth / 2f + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        // r is the side of the square, not a radius. At density 1 with w=100 and h=80: inset=3.5,
        // r=80-7=73, left=13.5 and top=3.5.
        float r = Math.min(w, h) - 2f * inset;
        float left = (w - r) / 2f;
        float top = (h - r) / 2f;
        arcRect.set(left, top, left + r, top + r);

        // Track
        canvas.drawArc(arcRect, 0f, 360f, false, trackPaint);

        // AQI sweep (500 = full circle)
        float max = 500f;
        // For example, aqi 125 gives frac 0.25 and a 90° sweep from -90° (twelve o'clock) to three
        // o'clock. Zero or negative aqi gives 0 and no arc; values above 500 clamp to a full
        // circle.
        float frac = Math.max(0f, Math.min(1f, aqi / max));
        if (frac > 0f) {
            canvas.drawArc(arcRect, -90f, 360f * frac, false, arcPaint);
        }

        float cx = w / 2f;
        float cy = h / 2f;
        // Zero or negative aqi shows "--" instead of a number.
        String valueText = aqi > 0 ? String.valueOf(aqi) : "--";
        // Shifting the baseline down by 0.3 of the text size roughly centres the digits vertically
        // on cy.
        canvas.drawText(valueText, cx, cy + valueTextSize * 0.3f, valuePaint);

        // The caption baseline sits one caption height plus 4dp below the value baseline.
        float labelY = cy + valueTextSize * 0.3f + labelTextSize + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        canvas.drawText(label, cx, labelY, labelPaint);
    }

    public void setNaqi(int naqi) {
        this.aqi = naqi;
        // The arc colour is recomputed from the new value here, so onDraw does not need to look it
        // up.
        arcPaint.setColor(app.launcher.recent.OrbitUtils.getAirQualityColor(getContext(), naqi));
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }
}
