/*
 * Draws an animated reactor face onto a canvas in layers: a pulsing glow, a ring of fine ticks
 * turned by rotationAngle, a static thin ring, a counter-turning ring of short chords, four accent
 * wedges, breathing arcs, a shadowed text monogram with a scan line and sparkle, and a recurring
 * echo ring. rebuildShaders precomputes the tick coordinates, the wedge path, the text size and
 * positions, and the gradients from centerX, centerY and radius. drawStyle reads those results
 * rather than recomputing them, so a geometry change shows only after the next rebuild.
 * advanceAnimation steps the two ring angles and the echo timer that drawStyle reads each frame.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.ui.MainActivity;
import mathutil.MathUtils;
import util.ColorMath;

/** Layers ticks, arc segments, a counter-rotating ring and a monogram. */
public final class ArcReactorView extends BaseReactorDrawable {

    public final String monogram;
    /**
     * This paint belongs to this class alone, so its typeface, alignment, size and color filter
     * are all set here rather than in the base class.
     */
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Path ringPath = new Path();
    public RadialGradient outerGlow;
    public RadialGradient innerGlow;

    /**
     * Flat arrays in the x0,y0,x1,y1 layout Canvas.drawLines expects. They start empty so drawing
     * before the first rebuild draws no lines.
     */
    public float[] tickLines = new float[0];
    public float[] innerTickLines = new float[0];
    public float rotationAngle = 6f;
    /**
     * Both angles are in degrees. counterRotation decreases over time, and Java's % keeps the
     * sign, so it runs negative once it passes zero, which Canvas.rotate accepts.
     */
    public float counterRotation = 100f;

    public float phase3 = 1.4f;     // 0..6.1 expanding echo ring cycle

    public ArcReactorView(Context context) {
        super(context);
        String stored = MainActivity.getPrefs(context)
            .getString("arc_reactor_monogram", null);
        // A missing or blank preference falls back to "ORBIT". Any stored text is trimmed and
        // upper-cased once here, so later changes to the preference are not seen by this instance.
        monogram = ((stored == null || stored.trim().isEmpty()) ? "ORBIT" : stored.trim()).toUpperCase();
        Typeface appFont = OrbitUtils.getAppTypeface(context);
        if (appFont != null) {
            textPaint.setTypeface(appFont);
        }
        // Center alignment makes drawText's x argument the horizontal middle of the string, which
        // is why drawStyle passes cx directly.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void drawStyle(Canvas c, float alpha) {
        float cx = centerX;
        float cy = centerY;
        // pulsing outer glow
        fillPaint.setShader(outerGlow);
        // The sine term swings the glow between 0.76 and 1.0 of full alpha; with alpha 1 that is
        // roughly 194 to 255.
        fillPaint.setAlpha(clampAlpha(((float) Math.sin(phase * 0.85f) * 0.12f + 0.88f) * (255f * alpha)));
        c.drawCircle(cx, cy, radius, fillPaint);

        fillPaint.setShader(innerGlow);
        fillPaint.setAlpha(clampAlpha(alpha * 255f));
        c.drawCircle(cx, cy, radius * 0.84f, fillPaint);
        // The shader is cleared so later color fills on the shared fillPaint are not painted with
        // the gradient.
        fillPaint.setShader(null);

        // rotating fine ticks
        int snap = c.save();
        c.rotate(rotationAngle, cx, cy);
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.01f, 1f, strokePaint, alpha, 100f)));
        c.drawLines(tickLines, strokePaint);
        // Restoring to the saved count undoes only this rotation, so the static ring below is
        // drawn unrotated.
        c.restoreToCount(snap);

        // second thin ring (static)
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 70f)));
        c.drawCircle(cx, cy, radius * 0.985f, strokePaint);

        // counter-rotating ring with wider ticks
        snap = c.save();
        c.rotate(counterRotation, cx, cy);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.011f, 1f, strokePaint, alpha, 85f)));
        c.drawLines(innerTickLines, strokePaint);
        c.restoreToCount(snap);

        // four accent sectors
        fillPaint.setColor(accentColor);
        fillPaint.setAlpha(clampAlpha(alpha * 140f));
        c.drawPath(ringPath, fillPaint);

        // segmented arcs breathing around a fixed radius
        float breath = (float) Math.sin(phase * 1.3f);
        // The arc radius oscillates around a fixed fraction of radius, driven by breath in the
        // range -1..1 through mulAddScale.
        float arcRadius = MathUtils.mulAddScale(breath, 0.014f, 0.575f, radius);
        RectF bounds = arcBounds;
        bounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(lightColor);
        strokePaint.setStrokeWidth(radius * 0.026f);
        strokePaint.setAlpha(clampAlpha(alpha * 200f));
        for (int index = 0; index < 4; index++) {
            float center = 45f + index * 90f;
            // Four 28° arcs centered on the diagonals; for index 1 the center is 135°, so the arc
            // starts at 121° and ends at 149°.
            c.drawArc(bounds, center - 14f, 28f, false, strokePaint);
        }

        // monogram: a dark shadowed body, then a light fill on top
        textPaint.setColor(deepColor);
        textPaint.setAlpha(clampAlpha(alpha * 130f));
        // The first pass is a translucent dark copy with a wide blur so the text gets a soft halo.
        // The second pass below redraws the same string lighter with a tighter shadow on top of
        // it.
        textPaint.setShadowLayer(radius * 0.11f, 0, 0, withAlpha(deepColor, clampAlpha(alpha * 210f)));
        c.drawText(monogram, cx, textBaseline, textPaint);

        textPaint.setColor(blendWithWhite(lightColor, 0.45f));
        textPaint.setAlpha(clampAlpha(alpha * 240f));
        textPaint.setShadowLayer(radius * 0.045f, 0, 0, withAlpha(deepColor, clampAlpha(alpha * 235f)));
        c.drawText(monogram, cx, textBaseline, textPaint);
        // The shadow is cleared so it does not remain on textPaint after the monogram is drawn.
        textPaint.clearShadowLayer();

        // scanning line + hovering sparkle under the monogram
        float length = Math.min(textHalfWidth + 0.060f * radius, 0.46f * radius);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 120f)));
        c.drawLine(cx - length, monogramY, cx + length, monogramY, strokePaint);
        float sparkle = (float) Math.sin(phase * 1.5f);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAlpha(clampAlpha(alpha * 220f));
        // The sparkle slides between the two ends of the scan line as the sine goes from -1 to 1,
        // with a radius of at least one pixel.
        c.drawCircle(cx + sparkle * length, monogramY, Math.max(1f, radius * 0.016f), fillPaint);

        // periodic expanding echo ring
        float wave = phase3 / 4.6f;
        // phase3 cycles from 0 to 6.1 but the ring spans only the first 4.6 seconds, leaving about
        // 1.5 seconds with no echo before the next one starts.
        if (wave < 1f) {
            float e = easeOutCubic(wave);
            float fade = 1f - wave;
            strokePaint.setColor(lightColor);
            strokePaint.setStrokeWidth(Math.max(1f, (1f - 0.5f * e) * (radius * 0.015f)));
            // Squaring the fade makes the ring vanish faster than linear; at wave 0.5 the alpha
            // factor is 0.25, giving about 29 with alpha 1.
            strokePaint.setAlpha(clampAlpha(alpha * 115f * (fade * fade)));
            c.drawCircle(centerX, centerY, MathUtils.mulAddScale(e, 0.6f, 0.34f, radius), strokePaint);
        }
    }

    @Override
    public final void rebuildShaders() {
        float cx = centerX;
        float cy = centerY;
        int ticks = 68;
        // 68 ticks at 360/68 ≈ 5.29° apart, four floats each, give 272 floats. Each tick is a
        // short radial dash from 0.925 to 0.965 of radius.
        tickLines = new float[ticks * 4];
        for (int index = 0; index < ticks; index++) {
            double angle = Math.toRadians(index * (360.0 / ticks));
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            tickLines[index * 4] = cx + dx * radius * 0.925f;
            tickLines[index * 4 + 1] = cy + dy * radius * 0.925f;
            tickLines[index * 4 + 2] = cx + dx * radius * 0.965f;
            tickLines[index * 4 + 3] = cy + dy * radius * 0.965f;
        }
        int innerTicks = 24;
        innerTickLines = new float[innerTicks * 4];
        float tickR = radius * 0.80f;
        for (int index = 0; index < innerTicks; index++) {
            double angle = Math.toRadians(index * 15.0);
            // The two points of each inner tick lie on the same 0.80-radius circle, 6.3° apart.
            // They form a short chord along the ring rather than a radial dash, and they repeat
            // every 15°, giving 24 chords.
            double counterAngle = angle + Math.toRadians(6.3);
            innerTickLines[index * 4] = cx + (float) Math.cos(angle) * tickR;
            innerTickLines[index * 4 + 1] = cy + (float) Math.sin(angle) * tickR;
            innerTickLines[index * 4 + 2] = cx + (float) Math.cos(counterAngle) * tickR;
            innerTickLines[index * 4 + 3] = cy + (float) Math.sin(counterAngle) * tickR;
        }
        // The path is cleared before rebuilding so repeated rebuilds do not stack old wedges.
        ringPath.reset();
        float outerR = radius * 0.635f;
        float innerR = radius * 0.695f;
        for (int sector = 0; sector < 4; sector++) {
            float center = sector * 90f;
            double a1 = Math.toRadians(center - 4.5f);
            double a2 = Math.toRadians(center + 4.5f);
            double a3 = Math.toRadians(sector * 90);
            // Each wedge is a triangle: its tip sits at 0.635 of radius on the sector's axis, and
            // its base spans ±4.5° at 0.695 of radius, so the tip points toward the center.
            ringPath.moveTo(cx + (float) Math.cos(a3) * outerR, cy + (float) Math.sin(a3) * outerR);
            ringPath.lineTo(cx + (float) Math.cos(a1) * innerR, cy + (float) Math.sin(a1) * innerR);
            ringPath.lineTo(cx + (float) Math.cos(a2) * innerR, cy + (float) Math.sin(a2) * innerR);
            ringPath.close();
        }
        // fit the monogram to the reactor width
        textPaint.setTextSize(radius * 0.42f);
        float width = textPaint.measureText(monogram);
        float maxWidth = radius * 1.04f;
        if (width > maxWidth) {
            // The text is shrunk in proportion so it fits within 1.04 of radius. With radius 100,
            // a 42px monogram measuring 130px is resized to 42 × 104 / 130 = 33.6px, and the width
            // is then measured again.
            textPaint.setTextSize(radius * 0.42f * maxWidth / width);
            width = textPaint.measureText(monogram);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent centers the glyph box on
        // cy; with ascent -40 and descent 10 the baseline lands at cy + 15.
        textBaseline = cy - (metrics.ascent + metrics.descent) / 2f;
        textHalfWidth = width / 2f;
        // The scan line sits below the text's descent line, offset by 7.5% of radius.
        monogramY = radius * 0.075f + (textBaseline + metrics.descent);
        outerGlow = new RadialGradient(cx, cy, radius, new int[]{
            withAlpha(deepColor, 62), withAlpha(deepColor, 46), withAlpha(deepColor, 24),
            withAlpha(deepColor, 9), withAlpha(primaryColor, 0)
        }, new float[]{0f, 0.30f, 0.58f, 0.82f, 1f}, Shader.TileMode.CLAMP);
        // A dark vignette that fades from about a quarter alpha at the center to transparent at
        // 0.84 of radius. drawStyle draws it over the colored outer glow.
        innerGlow = new RadialGradient(cx, cy, radius * 0.84f,
            new int[]{0x40000000, 0x2E000000, 0x00000000},
            new float[]{0f, 0.62f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public final void advanceAnimation(float deltaSec) {
        // At 4°/s the fine ticks take 90 seconds per turn; the chord ring turns the other way at
        // 7°/s.
        rotationAngle = (rotationAngle + deltaSec * 4f) % 360f;
        counterRotation = (counterRotation - deltaSec * 7f) % 360f;
        phase3 += deltaSec;
        // The reset to 0 discards any overshoot past 6.1, so a long frame shortens that cycle
        // slightly.
        if (phase3 > 6.1f) phase3 = 0f;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        // textPaint gets the filter here because it is this class's own paint, then the filter is
        // passed to the base class.
        super.setColorFilter(colorFilter);
    }

    /**
     * These three values are written by rebuildShaders from the fitted text metrics and read by
     * drawStyle to place the monogram, scan line and sparkle.
     */
    public float textBaseline;
    public float textHalfWidth;
    public float monogramY;
}
