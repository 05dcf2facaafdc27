/*
 * Draws a clock face made of rotating dial rings. An hour ring has 12 ticks and labels 1–12, a
 * minute ring has 60 ticks and labels 00–55, and an inner ring's ticks sweep once per minute. A
 * small toothed gear spins with the seconds, a fixed pointer marks the top, and a digital time
 * readout sits below it. Each onDraw recomputes the geometry from the view size, reads the current
 * time and turns each ring by its fraction of a turn so the current value lies under the pointer.
 * drawTickLines and drawNumbers draw only the marks within an angular spread of the top, sharing
 * reused paints, a point buffer and geometry fields set by onDraw. setRunning posts or removes
 * frameTicker, and detaching from the window stops it.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.home.DispatchRunnable2;

import app.solvania.ScreenMetrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import java.util.Calendar;
import java.util.Locale;

import app.launcher.premium.PremiumThemeHelper;

import app.color2.OrbitUtils;

public class ClockGearsView extends View {

    /**
     * When positive, onDraw uses preview geometry: centerY is previewAspect*0.5*width and the ring
     * scale comes from the width. Zero uses HubRingsView.getCenterY and the clamped screen size
     * instead.
     */
    public float previewAspect = 0f;

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint secondHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Written at the start of every onDraw and read by the drawing helpers, so those helpers give
     * meaningful output only when called from onDraw.
     */
    public float centerX, centerY, hourRadius, minuteRadius, innerRadius;
    public float gearOuterRadius, gearWidth;

    /**
     * Grow-only buffer of x0,y0,x1,y1 quadruples, reused across frames to avoid allocating while
     * drawing.
     */
    public float[] linePoints = new float[0];
    public final Path handPath = new Path();

    public boolean running = false;
    /**
     * Only setRunning posts or removes this runnable.
     */
    public final app.home.DispatchRunnable2 frameTicker = new app.home.DispatchRunnable2(15, this);

    public ClockGearsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        tickPaint.setStrokeCap(Paint.Cap.BUTT);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        gearPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        secondHandPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Replaces the alpha byte of the given color. */
    public static int withAlpha(int color, int alpha) {
        // alpha should be 0–255 because it is shifted into the top byte; for example
        // withAlpha(0xFF336699, 0x80) gives 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** Draws radial tick lines between r0 and r1 for the ticks within spread degrees of the rotated top. */
    public final void drawTickLines(Canvas canvas, float r0, float r1,
            int count, float fraction, float spread, Paint paint) {
        float step = 360f / count;
        float pivot = fraction * 360f;

        // first and last are the tick indexes whose angle i*step lies within pivot±spread; for
        // count 12, fraction 0.25 and spread 40, pivot is 90, so first = ceil(50/30) = 2 and last
        // = floor(130/30) = 4.
        int first = (int) Math.ceil((pivot - spread) / step);
        int last = (int) Math.floor((pivot + spread) / step);
        int visible = last - first + 1;
        // With a small spread and a wide step, no tick may fall in the window.
        if (visible <= 0) return;

        int floatCount = visible * 4;
        if (linePoints.length < floatCount) {
            linePoints = new float[floatCount];
        }

        int idx = 0;
        for (int i = first; i <= last; i++) {
            // Subtracting pivot turns the ring so the tick at the pivot angle lands at the top,
            // and -90 moves angle 0 from pointing right to pointing up. Indexes outside 0..count-1
            // are fine because cos and sin repeat.
            double rad = Math.toRadians(i * step - pivot - 90f);
            float ca = (float) Math.cos(rad);
            float sa = (float) Math.sin(rad);
            linePoints[idx++] = centerX + ca * r0;
            linePoints[idx++] = centerY + sa * r0;
            linePoints[idx++] = centerX + ca * r1;
            linePoints[idx++] = centerY + sa * r1;
        }
        // idx equals visible*4, so only this frame's points are drawn even if the buffer is
        // larger.
        canvas.drawLines(linePoints, 0, idx, paint);
    }

    public final void drawTickRing(Canvas canvas, float r, int count,
            float fraction, int color, boolean major) {
        if (r <= 0f) return;

        // asin((centerX+8dp)/r) is the angle from the top at which the ring leaves the view's side
        // edge, so ticks beyond it are skipped. The ratio is clamped to 1, giving 90 degrees when
        // the ring is smaller than that.
        float pivotOffset = dpToPx(8f);
        float spread = (float) Math.toDegrees(
                Math.asin(Math.min(1f, (centerX + pivotOffset) / r)));

        // handPaint is shared by both rings, so color and width are set on every call.
        handPaint.setColor(withAlpha(color, major ? 204 : 140));
        handPaint.setStrokeWidth(dpToPx(major ? 2.2f : 1.4f));

        float tickLen = dpToPx(major ? 5f : 3.2f);
        // Ticks hang inward from 1dp inside the ring's stroke.
        float outerEdge = r - dpToPx(1f);
        drawTickLines(canvas, r - tickLen, outerEdge, count, fraction, spread, handPaint);
    }

    public final void drawRingCircle(Canvas canvas, float r, int color, float dpStroke, int alpha) {
        if (r <= 0f) return;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(dpStroke));
        ringPaint.setColor(withAlpha(color, alpha));
        canvas.drawCircle(centerX, centerY, r, ringPaint);
    }

    /** Draws the visible ring labels; step 1 gives hours 1-12, otherwise two-digit multiples of step. */
    public final void drawNumbers(Canvas canvas, float r, int step, float fraction, int color) {
        Paint p = textPaint;
        p.setTypeface(OrbitUtils.getAppTypeface(getContext()));
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                step == 1 ? 11f : 9.5f, getResources().getDisplayMetrics()));
        p.setColor(color);

        float stepDeg = 360f / 12;
        float pivot = fraction * 360f;
        float pivotOffset = dpToPx(10f);
        // Uses centerX minus 10dp, a narrower window than the ticks, so labels are dropped before
        // they can reach the side edges.
        float spread = (float) Math.toDegrees(
                Math.asin(Math.min(1f, (centerX - pivotOffset) / r)));
        int first = (int) Math.ceil((pivot - spread) / stepDeg);
        int last = (int) Math.floor((pivot + spread) / stepDeg);

        float margin = dpToPx(15f);
        float textStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                3.5f, getResources().getDisplayMetrics());
        String fmt = "%02d";
        float labelRadius = r - margin;

        for (int i = first; i <= last; i++) {
            double rad = Math.toRadians(i * stepDeg - pivot - 90f);
            // Wraps i into 0..11 even when negative: i = -1 gives 11, which is 55 with step 5.
            // With step 1, index 0 becomes 12.
            int v = (((i % 12) + 12) % 12) * step;
            String label;
            if (step == 1) {
                if (v == 0) v = 12;
                label = String.valueOf(v);
            } else {
                label = String.format(Locale.getDefault(), fmt, v);
            }
            float lx = centerX + (float) Math.cos(rad) * labelRadius;
            float ly = centerY + (float) Math.sin(rad) * labelRadius;
            // textStep lowers the baseline so the glyphs sit roughly centered on the label radius.
            canvas.drawText(label, lx, ly + textStep, p);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;

        centerX = w / 2f;
        // Preview mode derives the center from the width; otherwise it matches HubRingsView's
        // center.
        centerY = previewAspect > 0f ? previewAspect * 0.5f * w
                : HubRingsView.getCenterY(this);

        float side = previewAspect > 0f ? w
                : ScreenMetrics.clampToRatio(getContext(),
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels);

        // All radii scale with side. The gear's center sits at innerRadius+gearWidth and its tooth
        // tips reach radius gearWidth, so the gear touches the inner ring.
        hourRadius = 0.947f * side;
        minuteRadius = 0.86f * side;
        innerRadius = side * 0.773f;
        gearWidth = innerRadius / 20f;
        gearOuterRadius = innerRadius + gearWidth;

        Context ctx = getContext();
        int accent     = OrbitUtils.getColor1(ctx);
        int accentGear = OrbitUtils.getColor3(ctx);
        int text       = PremiumThemeHelper.themeTopTextColor(
                ThemeManager.getInstance(ctx).theme,
                OrbitUtils.getColor4Text(ctx));

        Calendar cal = Calendar.getInstance();
        // Each value is a fraction of the next unit. At 10:30:15.500, sec is 15.5, min is 0.2583,
        // hour is (30+0.2583)/60 ≈ 0.5043 and hr is (10+0.5043)/12 ≈ 0.8754.
        float sec   = cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND) / 1000f;
        float min   = sec / 60f;
        float hour  = (cal.get(Calendar.MINUTE) + min) / 60f;
        float hr    = (cal.get(Calendar.HOUR_OF_DAY) % 12 + hour) / 12f;

        // Draw order matters because later shapes paint over earlier ones: rings and ticks first,
        // then the gear, labels, pointer and text.
        drawRingCircle(canvas, hourRadius, accent, 2.6f, 0x9E);
        drawTickRing(canvas, hourRadius, 12, hr, accent, true);

        drawRingCircle(canvas, minuteRadius, accent, 1.1f, 0x62);
        drawTickRing(canvas, minuteRadius, 60, hour, accent, false);

        if (innerRadius > 0f) {
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(dpToPx(0.9f));
            ringPaint.setColor(withAlpha(text, 0x2E));
            canvas.drawCircle(centerX, centerY, innerRadius, ringPaint);
        }

        // Using min as the fraction turns these ticks once per minute; the 12 larger ticks mark
        // every five seconds.
        if (innerRadius > 0f) {
            float innerPivotOffset = dpToPx(8f);
            float spread = (float) Math.toDegrees(
                    Math.asin(Math.min(1f, (centerX + innerPivotOffset) / innerRadius)));
            float min2 = min;

            tickPaint.setColor(withAlpha(text, 140));
            tickPaint.setStrokeWidth(dpToPx(2.2f));
            drawTickLines(canvas, innerRadius - dpToPx(1.5f), innerRadius + dpToPx(1.5f),
                    60, min2, spread, tickPaint);

            tickPaint.setColor(withAlpha(text, 230));
            tickPaint.setStrokeWidth(dpToPx(2.8f));
            drawTickLines(canvas, innerRadius - dpToPx(3.4f), innerRadius + dpToPx(3.4f),
                    12, min2, spread, tickPaint);
        }

        // The small gear turns 20 times per minute.
        float rotation = -min * 360f * 20f;
        if (gearWidth > 0f) {
            // At -59 degrees, with y pointing down, the gear sits up and to the right of the
            // center, on the circle of radius gearOuterRadius.
            double gearAngleRad = Math.toRadians(-59f);
            float gcx = centerX + (float) Math.cos(gearAngleRad) * gearOuterRadius;
            float gcy = centerY + (float) Math.sin(gearAngleRad) * gearOuterRadius;
            // pitch is the circumference at radius gearWidth, and one tooth is placed per 4.2dp of
            // it, with at least 8. With gearWidth 40px at density 2.625, that is 251.3/11.025 ≈
            // 22.8, rounded to 23 teeth.
            float pitch = (float) (2 * Math.PI * gearWidth);
            int teeth = Math.max(8, Math.round(pitch / dpToPx(4.2f)));
            // Teeth are radial strokes from this root circle out to gearWidth.
            float rootR = gearWidth - dpToPx(3f);

            gearPaint.setStyle(Paint.Style.STROKE);
            gearPaint.setStrokeWidth(dpToPx(1.1f));
            gearPaint.setColor(withAlpha(accentGear, 112));
            canvas.drawCircle(gcx, gcy, rootR, gearPaint);

            gearPaint.setStrokeWidth(dpToPx(2.4f));
            gearPaint.setColor(withAlpha(accentGear, 160));
            for (int i = 0; i < teeth; i++) {
                double ta = Math.toRadians(i * 360f / teeth + rotation - 90f);
                float ca = (float) Math.cos(ta);
                float sa = (float) Math.sin(ta);
                canvas.drawLine(gcx + ca * rootR, gcy + sa * rootR,
                        gcx + ca * gearWidth, gcy + sa * gearWidth,
                        gearPaint);
            }

            gearPaint.setStrokeWidth(dpToPx(1f));
            gearPaint.setColor(withAlpha(accentGear, 85));
            // Four spokes at 90-degree steps turn with the teeth.
            for (int i = 0; i < 4; i++) {
                double sa = Math.toRadians(i * 90f + rotation - 90f);
                canvas.drawLine(gcx, gcy,
                        gcx + (float) Math.cos(sa) * rootR,
                        gcy + (float) Math.sin(sa) * rootR,
                        gearPaint);
            }

            gearPaint.setStyle(Paint.Style.FILL);
            gearPaint.setColor(withAlpha(accentGear, 204));
            canvas.drawCircle(gcx, gcy, dpToPx(1.6f), gearPaint);
        }

        drawNumbers(canvas, hourRadius, 1, hr, withAlpha(text, 230));
        drawNumbers(canvas, minuteRadius, 5, hour, withAlpha(text, 180));

        // The pointer spans from 7dp above the hour ring to 7dp inside the inner ring at the top.
        float handTop    = centerY - hourRadius - dpToPx(7f);
        float handBottom = centerY - innerRadius + dpToPx(7f);

        secondHandPaint.setStyle(Paint.Style.STROKE);
        secondHandPaint.setStrokeWidth(dpToPx(1.1f));
        secondHandPaint.setColor(withAlpha(accentGear, 102));
        canvas.drawLine(centerX, handTop + dpToPx(6f),
                centerX, handBottom,
                secondHandPaint);

        secondHandPaint.setStyle(Paint.Style.FILL);
        secondHandPaint.setColor(accentGear);
        Path path = handPath;
        path.reset();
        // The triangle points down, with its tip 7dp below handTop and a 6.8dp base on handTop.
        path.moveTo(centerX, handTop + dpToPx(7f));
        path.lineTo(centerX - dpToPx(3.4f), handTop);
        path.lineTo(centerX + dpToPx(3.4f), handTop);
        path.close();
        canvas.drawPath(path, secondHandPaint);

        boolean twelveHour = OrbitUtils.isTwelveHour(getContext());
        // Calendar.HOUR reports 12 o'clock as 0, so 0 is shown as 12 in twelve-hour mode.
        int h2 = cal.get(twelveHour ? Calendar.HOUR : Calendar.HOUR_OF_DAY);
        if (twelveHour && h2 == 0) h2 = 12;
        // Uses the same Calendar snapshot as the rings, so the readout and the dials agree.
        String timeStr = String.format(Locale.getDefault(),
                "%02d:%02d", h2, cal.get(Calendar.MINUTE));
        if (twelveHour) {
            timeStr += (cal.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
        }
        float timeTextPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, getResources().getDisplayMetrics());
        Paint tp = textPaint;
        tp.setTypeface(OrbitUtils.getAppTypeface(getContext()));
        tp.setTextSize(timeTextPx);
        tp.setLetterSpacing(0.08f);
        tp.setColor(withAlpha(text, 0x5E));
        // The baseline lies one text height plus 10dp below the inner ring's top, inside the ring.
        float timeY = centerY - innerRadius + dpToPx(10f) + timeTextPx;
        canvas.drawText(timeStr, centerX, timeY, tp);
        // textPaint is shared with drawNumbers, which never sets letter spacing, so it is reset
        // here.
        tp.setLetterSpacing(0f);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame posting once the view leaves the window.
        setRunning(false);
    }

    public void setPreviewAspect(float aspect) {
        // Skips the redraw when the aspect is unchanged.
        if (previewAspect == aspect) return;
        previewAspect = aspect;
        invalidate();
    }

    public void setRunning(boolean r) {
        if (running == r) return;
        running = r;
        // Removing first keeps at most one pending post; when stopping, nothing is re-posted.
        removeCallbacks(frameTicker);
        if (running) post(frameTicker);
    }
}
