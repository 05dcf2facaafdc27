/*
 * Draws a dual time-zone clock on a ring shared in position with HubRingsView, with two tick arcs
 * for this device and the second city, a sun or moon marker on each, the zone offset between them,
 * time labels outside the ring and date and city text inside. refreshTimes resolves both zones and
 * caches minute-of-day values and formatted strings in fields that onDraw reads. computeLayout
 * turns the view size into center, radius and half sweep, and onDraw reruns it before painting.
 * Taps are located from the down point kept by onTouchEvent and dispatched in performClick. While
 * attached, minuteTickListener sits in SecondCityStore.listeners.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.home.DispatchRunnable;

import app.orbit.ui.AssistantCallback;
import app.orbit.ui.TopWidgetFragment;

import orbit.timezone.LocationInfo;
import orbit.timezone.SecondCityStore;
import orbit.timezone.TimeZonePicker;
import orbit.timezone.ViewPosition;
import orbit.timezone.ZoneFormat;
import orbit.timezone.ZoneUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.db.ObjectWrapper;
import app.solvania.ScreenMetrics;
import app.statusbar.StatusBarMetrics;
import app.launcher.premium.PremiumThemeHelper;
import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.ColorMath;

// Dual time-zone clock drawn as two arcs on a ring centered like
// HubRingsView: this device's time on the left arc, the second city's
// time on the right arc.
public class DualClockArcView extends View {

    /**
     * Radial gap in dp between the ring and the time labels outside it, and between the ring and
     * the date and city line inside it.
     */
    private static final float TICK_GAP_DP = 15f;
    /**
     * Starting size of the time labels before onDraw shrinks them to fit, with a floor of 13sp.
     */
    private static final float LABEL_SIZE_SP = 26f;
    /**
     * In preview mode centerY is previewAspect * 0.5 * width instead of the HubRingsView center.
     */
    private static final float RING_CENTER_FRACTION = 0.5f;

    /**
     * Shared by every arc stroke; drawTickArcs sets width and color before each arc, so no earlier
     * setting carries over.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used both for the halo, which installs a shader, and for the end dots; the shader is cleared
     * after the halo and again before the dots.
     */
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by measureDualText and drawDualLabel, which both change its size, so the size must be
     * set again before each measure or draw.
     */
    public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint smallLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square around the ring, set by computeLayout; arcBounds is reset by each buildArcPath call
     * for the radius of that label.
     */
    public final RectF ringBounds = new RectF();
    public final RectF arcBounds = new RectF();
    /**
     * One path reused for every text label; each buildArcPath resets it, so draw right after
     * building.
     */
    public final Path arcPath = new Path();
    public final Rect textBounds = new Rect();
    /**
     * Mutated sun and moon glyphs keyed by drawable resource id, loaded on first use.
     */
    public final SparseArray<Drawable> iconCache = new SparseArray<>();

    public float centerX;
    public float centerY;
    public float ringRadius;
    /**
     * Bounded by the screen width and by a line near the view bottom, see computeLayout.
     */
    public float halfSweep; // half the angular span of the arcs, in radians

    // lazily-built gradient for the hand marker's halo, rebuilt only
    // when the color or radius changes.
    public RadialGradient arcShader;
    /**
     * Color and radius the cached shader was built with; a mismatch triggers a rebuild.
     */
    public int arcShaderColor;
    public float arcShaderRadius;
    public final Matrix shaderMatrix = new Matrix();

    /**
     * Minutes since local midnight (0 to 1439) in each zone, used to place the markers and to pick
     * day or night.
     */
    public int homeMinutes;
    public int otherMinutes;
    public String homeTime = "";
    public String homeAmPm = "";
    public String dateText = "";
    public String otherTime = "";
    public String otherAmPm = "";
    /**
     * Holds the localized name of the second city, not of this device's zone.
     */
    public String homeZoneName = "";
    public String dayOffsetText = "";
    public String offsetLabel = "";
    /**
     * Epoch minute of the last refreshTimes; -1 makes the first draw refresh.
     */
    public long lastMinute = -1L;

    /**
     * Added to SecondCityStore.listeners on attach and removed on detach.
     */
    public final DispatchRunnable minuteTickListener =
            new DispatchRunnable(16, this);

    public DualClockArcView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        // BUTT caps end each stroke exactly at its angle, so adjacent thin and thick segments meet
        // without overlap.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // Makes taps reach performClick, which decides what the tap opens.
        setClickable(true);
    }

    // replaces a color's alpha byte (0-255), keeping the RGB.
    public static int withAlpha(int color, int alpha) {
        // Java binds & before |, so this is (color & 0xffffff) | (alpha << 24); for example
        // withAlpha(0x80FF0000, 85) gives 0x55FF0000.
        return color & 0xffffff | alpha << 24;
    }

    /**
     * Builds arcPath centered on midAngleDeg, measured clockwise from the top of the ring. The arc
     * length becomes a sweep in degrees (length / radius radians), and 270 turns top-relative into
     * Canvas angles. Example: radius 200, length 100 gives about 28.65°; with mid 0 the start is
     * about 255.7°. The extra 4° lies past the far end, so text laid from the start stays
     * centered.
     */
    public final void buildArcPath(float radius, float midAngleDeg, float arcLength) {
        float sweepDeg = (float) Math.toDegrees(arcLength / radius);
        arcBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        arcPath.reset();
        arcPath.addArc(arcBounds, midAngleDeg + 270f - sweepDeg / 2f, sweepDeg + 4f);
    }

    /** Re-reads both times and redraws (the top widget, on showing the dual clock). */
    public final void refresh() {
        refreshTimes();
        invalidate();
    }

    /**
     * Recomputes every cached string and minute count from one Date, so both zones describe the
     * same instant.
     */
    public final void refreshTimes() {
        Context ctx = getContext();
        Locale locale = Locale.getDefault();
        Date now = new Date();
        boolean twelveHour = OrbitUtils.isTwelveHour(ctx);
        LocationInfo other = SecondCityStore.resolveSecondCity(ctx);
        TimeZone deviceTz = TimeZone.getDefault();
        TimeZone otherTz = TimeZone.getTimeZone(other.zoneId);
        // shift.left is the zone offset (positive when the second city is ahead) and shift.top is
        // nonzero when the two local dates differ.
        ViewPosition shift = ZoneUtils.computeShift(
                now.toInstant(),
                ZoneId.systemDefault(),
                ZoneId.of(other.zoneId));

        Calendar homeCal = Calendar.getInstance(deviceTz);
        homeCal.setTime(now);
        Calendar otherCal = Calendar.getInstance(otherTz);
        otherCal.setTime(now);
        // Example: 14:35 gives 14 * 60 + 35 = 875.
        homeMinutes = homeCal.get(Calendar.HOUR_OF_DAY) * 60
                + homeCal.get(Calendar.MINUTE);
        otherMinutes = otherCal.get(Calendar.HOUR_OF_DAY) * 60
                + otherCal.get(Calendar.MINUTE);

        SimpleDateFormat timeFmt = new SimpleDateFormat(
                twelveHour ? "hh:mm" : "HH:mm", locale);
        timeFmt.setTimeZone(deviceTz);
        homeTime = timeFmt.format(now);
        timeFmt = new SimpleDateFormat(twelveHour ? "hh:mm" : "HH:mm", locale);
        timeFmt.setTimeZone(otherTz);
        otherTime = timeFmt.format(now);

        // Empty in 24-hour mode, so drawDualLabel and the content description leave out the
        // suffix.
        homeAmPm = !twelveHour ? "" : ctx.getString(
                homeCal.get(Calendar.AM_PM) == Calendar.AM
                        ? R.string.time_am : R.string.time_pm);
        otherAmPm = !twelveHour ? "" : ctx.getString(
                otherCal.get(Calendar.AM_PM) == Calendar.AM
                        ? R.string.time_am : R.string.time_pm);

        // Locale-ordered weekday, day and short month, upper-cased to match the other labels.
        dateText = new SimpleDateFormat(
                android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEdMMM"), locale)
                .format(now).toUpperCase(locale);
        homeZoneName = ZoneFormat.localizedName(other, locale)
                .toUpperCase(locale);
        // Stays empty when both zones share a date, which also drops the " · " suffix in onDraw.
        dayOffsetText = shift.top != 0
                ? ZoneFormat.formatDayLabel(ctx, now, other, shift, locale)
                .toUpperCase(locale) : "";
        offsetLabel = ZoneFormat.formatOffsetLabel(
                ctx, shift.left, locale);
        // Matches the check in onDraw, so times are rebuilt at most once per wall-clock minute.
        lastMinute = now.getTime() / 60000L;
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    // The sweep covers 24 hours: the night quarters (before 06:00 and
    // from 18:00) are drawn thin, the day band between them thicker and
    // brighter while it is daytime.
    public final void drawTickArcs(Canvas canvas, float startAngle, float sweep,
                                   int highlightMinute, int baseColor, int markColor) {
        // The sweep maps 1440 minutes. Example with sweep 80°: daySweep is 20° and night1 is 60°,
        // so 0° to 20° and 60° to 80° are thin at alpha 85, and 20° to 60° is drawn at 2.2dp.
        float daySweep = 360f * sweep / 1440f;
        float night1 = 1080f * sweep / 1440f;
        Paint p = strokePaint;
        p.setStrokeWidth(dpToPx(1.4f));
        p.setColor(withAlpha(baseColor, 85));
        canvas.drawArc(ringBounds, startAngle, daySweep, false, p);
        canvas.drawArc(ringBounds, startAngle + night1,
                sweep - night1, false, p);
        p.setStrokeWidth(dpToPx(2.2f));
        // Alpha 180 from 06:00 up to but not including 18:00, 102 otherwise; the same test picks
        // sun or moon in drawHandMarker.
        boolean isDay = highlightMinute >= 360 && highlightMinute < 1080;
        p.setColor(withAlpha(markColor, isDay ? 180 : 102));
        canvas.drawArc(ringBounds, startAngle + daySweep,
                night1 - daySweep, false, p);
    }

    // The hand marker is a tinted sun (day) or moon (night) glyph with an
    // optional radial halo; the glyphs are cached per resource.
    public final void drawHandMarker(Canvas canvas, float angleDeg, int minuteOfDay,
                                     int markColor) {
        // angleDeg is a Canvas angle (0° at three o'clock, clockwise), so cos and sin give the
        // marker center on the ring.
        boolean isDay = minuteOfDay >= 360 && minuteOfDay < 1080;
        float cx = ringRadius * (float) Math.cos(Math.toRadians(angleDeg)) + centerX;
        float cy = ringRadius * (float) Math.sin(Math.toRadians(angleDeg)) + centerY;
        // Half the glyph edge: bounds run from -glyphSize to +glyphSize, giving 17dp for the sun
        // and 13dp for the moon.
        float glyphSize = dpToPx(isDay ? 8.5f : 6.5f);
        if (OrbitUtils.isHudGlow(getContext())) {
            // 8.5dp * 2.6 is about 22.1dp, independent of the day or night glyph size.
            float haloRadius = dpToPx(8.5f) * 2.6f;
            if (arcShader == null || arcShaderColor != markColor
                    || arcShaderRadius != haloRadius) {
                // Built around the origin and moved by shaderMatrix, so one cached gradient serves
                // any marker position. Alpha fades from 48 to 20 at 45% to 0 at the edge, since
                // markColor & 0xffffff has zero alpha.
                arcShader = new RadialGradient(0f, 0f, haloRadius,
                        new int[]{ withAlpha(markColor, 48),
                                withAlpha(markColor, 20),
                                markColor & 0xffffff },
                        new float[]{0f, 0.45f, 1f},
                        Shader.TileMode.CLAMP);
                arcShaderColor = markColor;
                arcShaderRadius = haloRadius;
            }
            shaderMatrix.setTranslate(cx, cy);
            arcShader.setLocalMatrix(shaderMatrix);
            Paint hp = dotPaint;
            hp.setStyle(Paint.Style.FILL);
            hp.setShader(arcShader);
            hp.setAlpha(255);
            canvas.drawCircle(cx, cy, haloRadius, hp);
            // Cleared so the shader does not stay on dotPaint after the halo.
            hp.setShader(null);
        }
        int iconRes = isDay ? R.drawable.ic_sun : R.drawable.ic_moon;
        Drawable template = iconCache.get(iconRes);
        if (template == null) {
            template = getContext().getDrawable(iconRes);
            if (template == null) {
                // No glyph can be loaded, so the marker is skipped; the halo may already be drawn.
                return;
            }
            // mutate gives this view its own drawable state, so setTint does not change other
            // users of the same resource.
            template = template.mutate();
            iconCache.put(iconRes, template);
        }
        template.setBounds(
                Math.round(cx - glyphSize), Math.round(cy - glyphSize),
                Math.round(cx + glyphSize), Math.round(cy + glyphSize));
        template.setTint(markColor);
        template.draw(canvas);
    }

    public final void drawTextOnArc(Canvas canvas, String text, TextPaint paint,
                                    float radius, float midAngleDeg,
                                    float arcLength, float pathYOffset) {
        // Skips empty labels and a ring too small to hold text.
        if (text.isEmpty() || radius <= 0f) {
            return;
        }
        buildArcPath(radius, midAngleDeg, arcLength);
        // pathYOffset moves the text across the path, away from or toward the center.
        canvas.drawTextOnPath(text, arcPath, 0f, pathYOffset, paint);
    }

    // main text then a smaller suffix after a gap of 0.16 of the text
    // size; measureDualText measures the same two-part string.
    public final void drawDualLabel(Canvas canvas, String main, String sub,
                                    float mainSize, float radius, float midAngleDeg,
                                    int color) {
        // Measuring the whole two-part label first lets the path center both parts together on
        // midAngleDeg.
        float total = measureDualText(main, sub, mainSize);
        buildArcPath(radius, midAngleDeg, total);
        TextPaint paint = labelPaint;
        paint.setTextSize(mainSize);
        paint.setColor(color);
        canvas.drawTextOnPath(main, arcPath, 0f, 0f, paint);
        if (sub.isEmpty()) {
            return;
        }
        // Example: mainSize 60px and a main width of 120px put the suffix at 120 + 9.6 = 129.6px
        // along the path, drawn at 25.2px with alpha 180.
        float x = mainSize * 0.16f + paint.measureText(main);
        paint.setTextSize(mainSize * 0.42f);
        paint.setColor(withAlpha(color, 180));
        canvas.drawTextOnPath(sub, arcPath, x, 0f, paint);
    }

    // refreshes the times and sets an accessibility summary of both clocks.
    public final void updateContentDescription() {
        // Refreshes the cached strings first, then computes the shift again for the ahead, behind
        // or same-time wording.
        refreshTimes();
        Context ctx = getContext();
        Locale locale = Locale.getDefault();
        LocationInfo other = SecondCityStore.resolveSecondCity(ctx);
        ViewPosition shift = ZoneUtils.computeShift(
                new Date().toInstant(),
                ZoneId.systemDefault(),
                ZoneId.of(other.zoneId));
        StringBuilder sb = new StringBuilder();
        sb.append(homeTime);
        if (!homeAmPm.isEmpty()) {
            sb.append(' ').append(homeAmPm);
        }
        sb.append(". ").append(ZoneFormat.localizedName(other, locale)).append(' ');
        sb.append(otherTime);
        if (!otherAmPm.isEmpty()) {
            sb.append(' ').append(otherAmPm);
        }
        sb.append(", ");
        // A zero offset uses the same-time string; otherwise the sign picks ahead or behind and
        // the duration fills the string.
        if (shift.left == 0) {
            sb.append(ctx.getString(R.string.same_time));
        } else {
            sb.append(ctx.getString(
                    shift.left > 0 ? R.string.time_zone_ahead : R.string.time_zone_behind,
                    ZoneFormat.formatDuration(shift.left, locale)));
        }
        if (shift.top != 0) {
            sb.append(", ").append(ZoneFormat.formatDayLabel(
                    ctx, new Date(), other, shift, locale));
        }
        sb.append(". ").append(ctx.getString(R.string.opens_time_zone_picker));
        setContentDescription(sb.toString());
        invalidate();
    }

    public final void computeLayout(int w, int h) {
        // A zero or negative size sets ringRadius to 0, which makes onDraw and performClick do
        // nothing.
        if (w <= 0 || h <= 0) {
            ringRadius = 0f;
            return;
        }
        centerX = w / 2f;
        // A positive previewAspect means preview mode: the center comes from the width, and ratio
        // is the width itself instead of the clamped screen size.
        centerY = previewAspect > 0f ? previewAspect * RING_CENTER_FRACTION * w : HubRingsView.getCenterY(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float ratio = previewAspect > 0f ? w
                : ScreenMetrics.clampToRatio(getContext(), metrics.widthPixels, metrics.heightPixels);
        float orbitRadiusRatio = ScreenMetrics.readFloatResource(getContext(), R.dimen.orbit_radius_ratio);
        // The radius is a sum of ratios times ratio, so the ring scales with the width or clamped
        // screen size.
        ringRadius = (ScreenMetrics.readFloatResource(getContext(), R.dimen.orbit_tap_ring_extra_ratio)
                + orbitRadiusRatio + 0.0873f) * ratio;
        if (ringRadius <= 0f) {
            return;
        }
        // the half sweep is limited by the view width (with an 8dp
        // margin) and by a line above the view's bottom edge.
        float sinEdge = (ratio * 0.40f) / ringRadius;
        float sinEdgeScreen = (w / 2f - dpToPx(8f)) / ringRadius;
        float sinCap = Math.min(sinEdge, sinEdgeScreen);
        float halfSpanFromEdge = (float) Math.asin(
                Math.max(0.0, Math.min(1.0, sinCap)));
        float topCut = h - (spToPx(10f) * 1.8f + dpToPx(15f));
        float sinCut = (centerY - topCut) / ringRadius;
        // Applied only when the ring actually crosses the line; otherwise the edge limit alone
        // holds.
        halfSweep = sinCut > -1 && sinCut < 1
                ? Math.min(halfSpanFromEdge, (float) Math.acos(sinCut)) : halfSpanFromEdge;
        ringBounds.set(centerX - ringRadius, centerY - ringRadius,
                centerX + ringRadius, centerY + ringRadius);
    }

    /**
     * Widest label centered at midAngle (radians from the top) on a circle of this radius. It is
     * limited by the gap heightPx toward the top center and by the screen edge less 8dp. Example:
     * radius 500, mid 0.6, height 27px gives 0.546; with an edge angle of 0.9 the edge side is
     * 0.3, so 0.3 * 2 * 500 = 300px.
     */
    public final float maxLabelWidth(float radius, float midAngle, float heightPx) {
        float edgeAngle = (float) Math.asin(Math.max(0.0,
                Math.min(1.0, (getWidth() / 2f - dpToPx(8f)) / radius)));
        float captured = Math.min(midAngle - heightPx / radius,
                edgeAngle - midAngle);
        // Returns 0 when the label cannot fit, for example when midAngle lies past the edge.
        return Math.max(0f, captured * 2f * radius);
    }

    public final float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Same geometry as drawDualLabel: main width, then 0.16 of mainSize, then the suffix at 0.42
     * of mainSize; leaves labelPaint at the suffix size.
     */
    public final float measureDualText(String main, String sub, float mainSize) {
        TextPaint paint = labelPaint;
        paint.setTextSize(mainSize);
        float width = paint.measureText(main);
        if (sub.isEmpty()) {
            return width;
        }
        paint.setTextSize(mainSize * 0.42f);
        return paint.measureText(sub) + (mainSize * 0.16f + width);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        SecondCityStore.listeners.add(minuteTickListener);
        // Fills the times and accessibility text before the first draw.
        updateContentDescription();
    }

    @Override
    public final void onDetachedFromWindow() {
        SecondCityStore.listeners.remove(minuteTickListener);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, which also picks up a reset made by
        // setPreviewAspect.
        computeLayout(getWidth(), getHeight());
        if (ringRadius <= 0f || halfSweep <= 0f) {
            return;
        }
        if (System.currentTimeMillis() / 60000L != lastMinute) refreshTimes();
        Context ctx = getContext();
        int color1 = OrbitUtils.getColor1(ctx);
        int color3 = OrbitUtils.getColor3(ctx);
        int textColor = PremiumThemeHelper.themeTopTextColor(
                ThemeManager.getInstance(ctx).theme,
                OrbitUtils.getColor4Text(ctx));
        Typeface font = OrbitUtils.getAppTypeface(ctx);
        labelPaint.setTypeface(font);
        smallLabelPaint.setTypeface(font);
        datePaint.setTypeface(font);
        datePaint.setLetterSpacing(0.06f);

        // fit the offset label into its span between the arcs: it is
        // measured at its natural size and scaled down only when too wide.
        String offsetText = offsetLabel;
        // Example: halfSweep 0.9 rad, radius 500px and 13dp = 39px give (189 - 39) * 2 = 300px
        // available.
        float offsetMaxWidth = (halfSweep * 0.42f * ringRadius - dpToPx(13f)) * 2f;
        TextPaint datePaintFit = datePaint;
        float offsetTextSize = spToPx(10.5f);
        datePaintFit.setTextSize(offsetTextSize);
        float datePx = datePaintFit.measureText(offsetText);
        if (datePx > offsetMaxWidth && datePx > 0f && offsetMaxWidth > 0f) {
            // Scales the size by the overflow ratio, so a 450px label at 31.5px becomes 21px and
            // about 300px wide.
            datePaintFit.setTextSize(offsetTextSize * offsetMaxWidth / datePx);
            datePx = datePaintFit.measureText(offsetText);
        }
        // Half the label width plus 13dp, as an angle; the arcs start this far from the top on
        // each side.
        float datePadRad = (dpToPx(13f) + datePx / 2f) / ringRadius;
        if (datePadRad >= halfSweep) {
            // The label would cover the whole sweep, so nothing is drawn.
            return;
        }

        float halfSweepDeg = (float) Math.toDegrees(halfSweep);
        float datePadDeg = (float) Math.toDegrees(datePadRad);
        float sideSweepDeg = halfSweepDeg - datePadDeg;
        // The left arc runs from 270 - halfSweep up to 270 - datePad and the right arc from 270 +
        // datePad to 270 + halfSweep, both with the same span.
        float leftStartAngle = 270f - halfSweepDeg;
        float rightStartAngle = datePadDeg + 270f;
        float leftSpanDeg = sideSweepDeg;
        float rightSpanDeg = sideSweepDeg;

        // left arc: this device's time; right arc: the second city's time.
        drawTickArcs(canvas, leftStartAngle, leftSpanDeg, homeMinutes, color1, color3);
        drawTickArcs(canvas, rightStartAngle, rightSpanDeg, otherMinutes, color1, color3);

        // dots at the outer ends of both arcs.
        Paint dp = dotPaint;
        // Removes any halo shader still set, so the dots are plain fills.
        dp.setShader(null);
        dp.setStyle(Paint.Style.FILL);
        dp.setColor(withAlpha(color1, 153));
        canvas.drawCircle(
                ringRadius * (float) Math.cos(Math.toRadians(leftStartAngle)) + centerX,
                ringRadius * (float) Math.sin(Math.toRadians(leftStartAngle)) + centerY,
                dpToPx(2.2f), dp);
        canvas.drawCircle(
                ringRadius * (float) Math.cos(Math.toRadians(halfSweepDeg + 270f)) + centerX,
                ringRadius * (float) Math.sin(Math.toRadians(halfSweepDeg + 270f)) + centerY,
                dpToPx(2.2f), dp);

        // Example: a 40° span and 18:00 (1080 minutes) put the marker 30° past the arc start.
        drawHandMarker(canvas, homeMinutes * sideSweepDeg / 1440f + leftStartAngle,
                homeMinutes, color3);
        drawHandMarker(canvas,
                sideSweepDeg * otherMinutes / 1440f + rightStartAngle,
                otherMinutes, color3);

        // offset label at the top of the ring, between the two arcs.
        datePaint.setColor(withAlpha(color3, 230));
        datePaint.getTextBounds(offsetText, 0, offsetText.length(), textBounds);
        // Centers the glyph bounds on the ring line instead of resting the baseline on it.
        float pathYOffset = -(textBounds.top + textBounds.bottom) / 2f;
        drawTextOnArc(canvas, offsetText, datePaint, ringRadius, 0f, datePx, pathYOffset);

        // time labels sit outside the ring; they shrink to fit the space
        // above the ring and the arc width, but not below 13sp.
        float tickGapDp = dpToPx(TICK_GAP_DP);
        float timeRadius = tickGapDp + ringRadius;
        // Midpoint angle of each arc, between the offset-label gap and the outer end; the left
        // label uses its negative.
        float fitDeg = (datePadRad + halfSweep) / 2f;
        float fitDegDeg = (float) Math.toDegrees(fitDeg);
        float baseTimeSize = spToPx(LABEL_SIZE_SP);
        Paint timeMeasurePaint = labelPaint;
        timeMeasurePaint.setTextSize(baseTimeSize);
        timeMeasurePaint.getTextBounds("0", 0, 1, textBounds);
        float digitHeight = -textBounds.top;
        // Space from the top of the ring, less 15dp, up to the view top; the status bar and 6dp
        // are taken off next.
        float topClockMargin = centerY - ringRadius - dpToPx(15f);
        float statusToWidgetTop = StatusBarMetrics.getStatusBarHeight(getContext());
        float previewTopOffset = 0f;
        if (previewAspect <= 0f) {
            View decorView = getRootView();
            float decorHeight = decorView == null ? 0f : decorView.getHeight();
            // Outside preview, the root's vertical offset reduces how much of the status bar
            // overlaps this view.
            previewTopOffset = decorHeight > 0f ? decorHeight / 2f - HubRingsView.getRootCenterY(this) : 0f;
        }
        statusToWidgetTop = Math.max(0f, statusToWidgetTop - previewTopOffset);
        float topSpaceAboveDigits = topClockMargin - (dpToPx(6f) + statusToWidgetTop);
        float scaledDigits = digitHeight > 0f && digitHeight > topSpaceAboveDigits
                ? baseTimeSize * (Math.max(0f, topSpaceAboveDigits) / digitHeight) : baseTimeSize;
        float maxTimeWidth = maxLabelWidth(timeRadius, fitDeg, dpToPx(9f));
        float widestTimeAtSize = Math.max(
                measureDualText(homeTime, homeAmPm, scaledDigits),
                measureDualText(otherTime, otherAmPm, scaledDigits));
        // A second shrink keeps the wider of the two clock labels inside the width maxLabelWidth
        // allows.
        float timeSize = widestTimeAtSize > maxTimeWidth && widestTimeAtSize > 0f
                ? scaledDigits * (maxTimeWidth / widestTimeAtSize) : scaledDigits;
        // The 13sp floor wins over both fits, so labels can overflow on very small layouts.
        timeSize = Math.max(timeSize, spToPx(13f));
        drawDualLabel(canvas, homeTime, homeAmPm, timeSize, timeRadius, -fitDegDeg, textColor);
        drawDualLabel(canvas, otherTime, otherAmPm, timeSize, timeRadius, fitDegDeg, textColor);

        // inside the ring: the date on the left, the second city's name
        // and day label on the right.
        TextPaint meta = smallLabelPaint;
        meta.setTextSize(spToPx(10f));
        meta.setLetterSpacing(0.14f);
        meta.setColor(withAlpha(textColor, 153));
        meta.getTextBounds("H", 0, 1, textBounds); // cap height
        float metaRadius = ringRadius - dpToPx(TICK_GAP_DP);
        // textBounds.top is minus the cap height, so the baseline sits one cap height inside
        // metaRadius and capitals reach it.
        float metaCenterYOffset = metaRadius + textBounds.top;
        if (metaCenterYOffset > 0f) {
            float dayArcWidth = maxLabelWidth(metaCenterYOffset, fitDeg, dpToPx(10f));
            if (dayArcWidth > 0f) {
                String day = TextUtils.ellipsize(dateText, smallLabelPaint,
                        dayArcWidth, TextUtils.TruncateAt.END).toString();
                drawTextOnArc(canvas, day, meta, metaCenterYOffset, -fitDegDeg,
                        meta.measureText(day), 0f);
                String location = dayOffsetText.isEmpty() ? "" : " · " + dayOffsetText;
                // The city name keeps at least 40% of the width even with a long day suffix; the
                // joined text, made by ColorMath.concat, is then ellipsized to the full width.
                float locationWidth = Math.max(dayArcWidth * 0.4f, dayArcWidth - meta.measureText(location));
                location = TextUtils.ellipsize(
                        ColorMath.concat(TextUtils.ellipsize(homeZoneName, smallLabelPaint,
                                        locationWidth, TextUtils.TruncateAt.END).toString(), location),
                        smallLabelPaint, dayArcWidth, TextUtils.TruncateAt.END).toString();
                drawTextOnArc(canvas, location, meta, metaCenterYOffset, fitDegDeg,
                        meta.measureText(location), 0f);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the geometry current before the next draw; onDraw recomputes it anyway.
        computeLayout(w, h);
    }

    // remember the down point so performClick can tell where the tap landed.
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down point is kept, so a tap is judged where it started.
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public float touchDownX;
    public float touchDownY;
    public float previewAspect;

    public void setPreviewAspect(float previewAspect) {
        // Setting the same value changes nothing; a new value clears ringRadius so the next draw
        // recomputes the layout.
        if (this.previewAspect == previewAspect) return;
        this.previewAspect = previewAspect;
        ringRadius = 0f;
        invalidate();
    }

    // taps near the ring: the left half runs the fragment's clock action,
    // the right half opens the time-zone picker.
    @Override
    public final boolean performClick() {
        // The return value is always true, whatever the tap position.
        super.performClick();
        if (listener == null || ringRadius <= 0f) {
            return true;
        }
        float dx = touchDownX - centerX;
        float dy = touchDownY - centerY;
        float r = (float) Math.hypot(dx, dy);
        // Taps count only within a band from 40dp inside to 60dp outside the ring.
        if (r < ringRadius - dpToPx(40f) || r > dpToPx(60f) + ringRadius) {
            return true;
        }
        // The casts require listener to be an ObjectWrapper whose target is a TopWidgetFragment.
        if (touchDownX < centerX) {
            ((TopWidgetFragment) ((ObjectWrapper) listener).target).openClockApp();
        } else {
            TopWidgetFragment fragment = (TopWidgetFragment) ((ObjectWrapper) listener).target;
            // The picker opens only while the fragment is added and has a context.
            if (fragment.isAdded()) {
                Context context = fragment.context;
                if (context != null) {
                    TimeZonePicker.open(context);
                }
            }
        }
        return true;
    }

    public AssistantCallback listener;

    public void setListener(AssistantCallback listener) {
        this.listener = listener;
    }
}
