/*
 * Draws a decorative circular dial centered in the view, plus a daylight arc driven by stored
 * sunrise and sunset times. onSizeChanged sets the center, dial radius and radius-scaled stroke
 * widths that the draw helpers read, and onDraw does nothing until the radius is positive. The
 * helpers treat 0 degrees as 12 o'clock and grow clockwise, and each ring, tick and dot is placed
 * as a fraction of the radius. While attached, the view keeps a receiver registered for the
 * per-minute time tick broadcast.
 */
package zennotec.launcher.evviro.ui.customs;

import app.orbit.callbacks.AppBroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import zennotec.launcher.evviro.ui.MainActivity;

import java.time.LocalTime;

import util.ColorMath;

import app.color2.OrbitUtils;

import mathutil.MathUtils;

/**
 * HUD-style dial: accent brackets, dashed rings and a sunrise-to-sunset arc
 * with a sun marker.
 */
public class WeatherHudView extends View {

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    /**
     * Set by onSizeChanged; dialRadius stays 0 until the first size pass, which keeps onDraw idle.
     */
    public int centerX, centerY, dialRadius;
    public int accentColor = 0xFFF26B3A;
    public int baseColor = 0xFF5B6B82;

    /**
     * Radius fraction of the dotted ring and of the diagonal scanbars.
     */
    private static final float CX_COEFF = 0.830f;

    public WeatherHudView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // handPaint is left out and keeps the default fill style, so dots draw as solid discs.
        for (Paint paint : new Paint[]{ringPaint, glowPaint, tickPaint, dashPaint, arcPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public static int withAlpha(int color, float alpha) {
        // Alpha is clamped to 0..1 and replaces the top byte: 0.45 gives round(114.75) = 115.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /** Parses "HH:mm AM/PM" into minutes-of-day, -1 on failure. */
    public static int parseClockMinutes(String hhmm) {
        if (hhmm == null) return -1;
        try {
            String value = hhmm.trim().toUpperCase(java.util.Locale.ROOT);
            boolean pm = value.endsWith("PM");
            boolean am = value.endsWith("AM");
            // "6:30 pm" becomes "6:30 PM", so pm is set, value is "6:30", hour becomes 18 and the
            // result is 1110. "12:15 AM" maps hour 12 to 0 for 15, and "18:00" with no suffix is
            // read as 24-hour time, 1080.
            if (pm || am) value = value.substring(0, value.length() - 2).trim();
            String[] parts = value.split(":");
            int hour = Integer.parseInt(parts[0].trim());
            // A missing colon or a non-number throws, and the catch turns that into -1.
            int minute = Integer.parseInt(parts[1].trim());
            if (pm && hour < 12) hour += 12;
            if (am && hour == 12) hour = 0;
            return hour * 60 + minute;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Radial arc that starts at top (12 o'clock) going clockwise. */
    public final void drawArcSegment(Canvas canvas, float radius, float startDeg, float sweepDeg, Paint paint) {
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Canvas.drawArc measures from 3 o'clock, so subtracting 90 makes 0 mean 12 o'clock; a
        // positive sweep runs clockwise and a negative one counterclockwise.
        canvas.drawArc(arcBounds, startDeg - 90f, sweepDeg, false, paint);
    }

    public final void drawRadialLine(Canvas canvas, float angleDeg, float inner, float outer, Paint paint) {
        double rad = Math.toRadians(angleDeg);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        // Screen y grows downward, so y uses minus cos: 0 degrees points up, 90 right and 180
        // down.
        canvas.drawLine(centerX + sin * inner, centerY - cos * inner,
                centerX + sin * outer, centerY - cos * outer, paint);
    }

    public final void drawDot(Canvas canvas, float angleDeg, float radius, float size) {
        double rad = Math.toRadians(angleDeg);
        canvas.drawCircle(
                centerX + (float) Math.sin(rad) * radius,
                centerY - (float) Math.cos(rad) * radius,
                size, handPaint);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width / 2;
        centerY = height / 2;
        dialRadius = ClockTicksView.computeRadius(this, width, height);
        float radius = dialRadius;
        // Stroke widths follow the radius with pixel floors: radius 400 gives ring 4.4, glow 18,
        // tick 1.6, arc 3.6 and dash 2.4, while at radius 100 the ring floors to 2.
        ringPaint.setStrokeWidth(Math.max(2f, radius * 0.011f));
        glowPaint.setStrokeWidth(radius * 0.045f);
        tickPaint.setStrokeWidth(Math.max(1f, radius * 0.004f));
        arcPaint.setStrokeWidth(Math.max(2f, radius * 0.009f));
        dashPaint.setStrokeWidth(Math.max(1.5f, radius * 0.006f));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents a second registration if attach runs again without a detach.
        if (!timeReceiverRegistered) {
            getContext().registerReceiver(timeTickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
            timeReceiverRegistered = true;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (timeReceiverRegistered) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does
            // not hold; swallowing it lets detach still complete.
            try { getContext().unregisterReceiver(timeTickReceiver); } catch (IllegalArgumentException ignored) {}
            timeReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    public final AppBroadcastReceiver timeTickReceiver = new AppBroadcastReceiver(18, this);
    public boolean timeReceiverRegistered;

    @Override
    public final void onDraw(Canvas canvas) {
        if (dialRadius <= 0) return;
        float radius = dialRadius;
        int accentSoft = withAlpha(baseColor, 0.85f);

        // dashed orbit boundary
        dashPaint.setColor(withAlpha(baseColor, 0.45f));
        // A 0.1 px dash with a round cap draws as a dot, so the ring becomes dots spaced about 3%
        // of the radius apart. The effect is cleared right after, so later draws with this paint
        // are solid unless they set their own.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{0.1f, radius * 0.03f}, 0));
        canvas.drawCircle(centerX, centerY, radius * CX_COEFF, dashPaint);
        dashPaint.setPathEffect(null);

        // corner scanbars
        for (int quadrant = 45; quadrant < 360; quadrant += 90) {
            // Runs at 45, 135, 225 and 315 degrees: a wide faint glow under a solid 32-degree arc
            // on each diagonal, radial ticks at both ends and a short arc just outside.
            glowPaint.setColor(withAlpha(accentColor, 0.14f));
            drawArcSegment(canvas, radius * CX_COEFF, quadrant - 16f, 32f, glowPaint);
            ringPaint.setColor(accentColor);
            drawArcSegment(canvas, radius * CX_COEFF, quadrant - 16f, 32f, ringPaint);
            tickPaint.setColor(withAlpha(accentColor, 0.85f));
            drawRadialLine(canvas, quadrant - 16f, radius * 0.795f, radius * 0.865f, tickPaint);
            drawRadialLine(canvas, quadrant + 16f, radius * 0.795f, radius * 0.865f, tickPaint);
            tickPaint.setColor(withAlpha(accentColor, 0.6f));
            drawArcSegment(canvas, radius * 0.865f, quadrant - 7f, 14f, tickPaint);
        }

        // gauge face brackets
        for (int quadrant = 0; quadrant < 360; quadrant += 90) {
            // Cardinal brackets at 0, 90, 180 and 270 degrees: a 44-degree arc at 0.68 of the
            // radius, a dotted 30-degree arc just inside it, and filled dots at both ends.
            arcPaint.setColor(accentSoft);
            drawArcSegment(canvas, radius * 0.68f, quadrant - 22f, 44f, arcPaint);
            dashPaint.setColor(withAlpha(baseColor, 0.7f));
            dashPaint.setPathEffect(new DashPathEffect(new float[]{0.1f, radius * 0.022f}, 0));
            drawArcSegment(canvas, radius * 0.652f, quadrant - 15f, 30f, dashPaint);
            dashPaint.setPathEffect(null);
            handPaint.setColor(accentColor);
            drawDot(canvas, quadrant - 22f, radius * 0.68f, radius * 0.012f);
            drawDot(canvas, quadrant + 22f, radius * 0.68f, radius * 0.012f);
        }

        // sunrise -> sunset arc: fills over the day with a sun marker
        Context context = getContext();
        boolean colorGlass = OrbitUtils.adaptiveIconsOn;
        int sunriseMin = parseClockMinutes(
                MainActivity.getPrefs(context).getString("weather_sunrise", "05:00 AM"));
        int sunsetMin = parseClockMinutes(
                MainActivity.getPrefs(getContext()).getString("weather_sunset", "06:00 PM"));
        // Skips the arc when either time fails to parse or sunset is not after sunrise, which also
        // keeps the division below from dividing by zero.
        if (sunriseMin >= 0 && sunsetMin > sunriseMin) {
            LocalTime clock = LocalTime.now();
            int nowMin = clock.getHour() * 60 + clock.getMinute();
            // Sunrise 05:00 (300), sunset 18:00 (1080) and now 11:30 (690) give 390/780 = 0.5.
            // Before sunrise the value clamps to 0, and after sunset to 1.
            float progress = (float) (nowMin - sunriseMin) / (sunsetMin - sunriseMin);
            progress = Math.max(0f, Math.min(1f, progress));
            boolean daylight = nowMin >= sunriseMin && nowMin <= sunsetMin;
            float arcRadius = radius * 0.68f;
            if (progress > 0f) {
                ringPaint.setColor(accentColor);
                // Starts at 202 degrees and sweeps counterclockwise by up to 44 degrees across the
                // bottom bracket, ending at 158 at sunset; nothing is drawn at progress 0.
                drawArcSegment(canvas, arcRadius, 202f, -44f * progress, ringPaint);
            }
            // The marker angle is the arc's current end: progress 0.5 gives 180 degrees, straight
            // below the center.
            double rad = Math.toRadians(202f - 44f * progress);
            float markerX = MathUtils.scaleAdd((float) Math.sin(rad), radius, 0.68f, centerX);
            float markerY = centerY - (float) Math.cos(rad) * radius * 0.68f;
            // marker color: the accent lightened 45% toward white
            int sr = (accentColor >> 16) & 0xFF;
            int sg = (accentColor >> 8) & 0xFF;
            int sb = accentColor & 0xFF;
            int suns = 255 - sr, sung = 255 - sg, sunb = 255 - sb;
            float amb = 0.45f;
            int amberColor = 0xFF000000
                    | (ColorMath.lerp(suns, amb, sr) << 16)
                    | (ColorMath.lerp(sung, amb, sg) << 8)
                    | ColorMath.lerp(sunb, amb, sb);
            // Outside daylight the marker stays at an end of the arc but dimmer, with halo 0.15
            // and core 0.45 instead of 0.35 and 1.
            handPaint.setColor(withAlpha(amberColor, daylight ? 0.35f : 0.15f));
            canvas.drawCircle(markerX, markerY, radius * 0.032f, handPaint);
            handPaint.setColor(withAlpha(amberColor, daylight ? 1f : 0.45f));
            canvas.drawCircle(markerX, markerY, radius * 0.017f, handPaint);
        }
    }
}
