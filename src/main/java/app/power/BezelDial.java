/*
 * Draws an animated reactor-style dial onto a Canvas, with center, radius, paints and colors taken
 * from the base drawable. rebuildShaders bakes tick and dot line endpoints and five gradients from
 * the current geometry and colors. drawStyle paints the layers back to front using them: ambient
 * glow, rotating ticks, arcs, a sweeping ring, a pulsing ten-segment ring, the inner core and a
 * shockwave. advanceAnimation moves the angles, pulse phase and shockwave timer that drawStyle
 * reads. rebuildShaders must run before the first draw, because sweepShader starts null and is
 * dereferenced in drawStyle, and again whenever center, radius or colors change.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import util.ColorMath;
import mathutil.MathUtils;

public final class BezelDial extends BaseReactorDrawable {
    /**
     * Reused on every frame to rotate the sweep gradient, so drawing does not allocate a new
     * Matrix.
     */
    public final Matrix rotationMatrix = new Matrix();

    /**
     * All of these are built by rebuildShaders with the center and radius current at that time, so
     * they go stale if the geometry changes.
     */
    public RadialGradient shaderOuter, shaderRing, shaderInner, shaderCenter;
    public SweepGradient sweepShader;

    /**
     * Each group of four floats is one segment (x0, y0, x1, y1) in the layout canvas.drawLines
     * expects; the arrays start empty so a draw before rebuildShaders draws no lines.
     */
    public float[] majorTicks = new float[0];
    public float[] cardinalTicks = new float[0];
    /**
     * 30 short chords on a ring, also in drawLines layout.
     */
    public float[] dotCoords = new float[0];

    /**
     * Rotation angles in degrees: A turns the tick ring, B the dot ring and C the sweep gradient,
     * while arcStart is the start angle of the three decorative arcs.
     */
    public float spinAngleA = 4f;
    public float arcStart = 22f;
    public float spinAngleB = 100f;
    public float spinAngleC = 250f;

    /**
     * Position of the travelling pulse on the segment ring, kept in [0, 1) by advanceAnimation.
     */
    public float pulsePhase = 0.35f;
    /**
     * Timer for the shockwave; a ring is drawn only while it is below 3.4, and it resets after
     * 4.6.
     */
    public float cycleTime = 1.2f;

    public BezelDial(Context context) {
        super(context);
    }

    @Override
    public final void rebuildShaders() {
        // 72 positions spaced 5 degrees apart split into 12 cardinal ticks (every sixth position,
        // i.e. every 30 degrees) and 60 minor ticks, each needing four floats.
        majorTicks = new float[60 * 4];
        cardinalTicks = new float[12 * 4];
        int majorIdx = 0;
        int cardinalIdx = 0;

        for (int i = 0; i < 72; i++) {
            double angle = Math.toRadians(i * 5.0);
            float cosA = (float) Math.cos(angle);
            float sinA = (float) Math.sin(angle);
            // i = 0, 6, 12 ... 66 are cardinal, which gives exactly 12 and fills cardinalTicks
            // without overflow.
            boolean isCardinal = i % 6 == 0;

            // Cardinal ticks start further in (0.880 of the radius against 0.912), so they come
            // out longer while all ticks end on the same 0.955 ring.
            float r1 = radius * (isCardinal ? 0.880f : 0.912f);
            float r2 = radius * 0.955f;

            // Each kind keeps its own write index, advanced by four only for the array just
            // written.
            float[] dst = isCardinal ? cardinalTicks : majorTicks;
            int idx = isCardinal ? cardinalIdx : majorIdx;

            dst[idx] = centerX + cosA * r1;
            dst[idx + 1] = centerY + sinA * r1;
            dst[idx + 2] = centerX + cosA * r2;
            dst[idx + 3] = centerY + sinA * r2;

            if (isCardinal) cardinalIdx += 4;
            else majorIdx += 4;
        }

        // Each dot is a chord spanning 5.4 degrees, starting every 12 degrees on a ring at 0.775
        // of the radius.
        dotCoords = new float[30 * 4];
        float dotR = radius * 0.775f;
        for (int i = 0; i < 30; i++) {
            double angle = Math.toRadians(i * 12.0);
            double span = Math.toRadians(5.4);
            dotCoords[i * 4] = centerX + (float) Math.cos(angle) * dotR;
            dotCoords[i * 4 + 1] = centerY + (float) Math.sin(angle) * dotR;
            dotCoords[i * 4 + 2] = centerX + (float) Math.cos(angle + span) * dotR;
            dotCoords[i * 4 + 3] = centerY + (float) Math.sin(angle + span) * dotR;
        }

        // Outer glow fades from the deep color at alpha 74 in the middle to fully transparent at
        // the rim; CLAMP keeps the edge color beyond the radius.
        shaderOuter = new RadialGradient(centerX, centerY, radius,
                new int[]{
                        withAlpha(deepColor, 74),
                        withAlpha(deepColor, 58),
                        withAlpha(deepColor, 32),
                        withAlpha(deepColor, 11),
                        withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.30f, 0.58f, 0.82f, 1f}, Shader.TileMode.CLAMP);

        // Translucent black shadow out to 0.70 of the radius, fading to transparent.
        shaderRing = new RadialGradient(centerX, centerY, radius * 0.70f,
                new int[]{0x33000000, 0x24000000, 0x00000000},
                new float[]{0f, 0.58f, 1f}, Shader.TileMode.CLAMP);

        // Core glow: near-white at the center, through the deep color, to transparent at 0.40 of
        // the radius.
        shaderInner = new RadialGradient(centerX, centerY, radius * 0.40f,
                new int[]{
                        withAlpha(Color.WHITE, 235),
                        withAlpha(deepColor, 195),
                        withAlpha(deepColor, 72),
                        withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.32f, 0.66f, 1f}, Shader.TileMode.CLAMP);

        // Small bright spot out to 0.16 of the radius.
        shaderCenter = new RadialGradient(centerX, centerY, radius * 0.16f,
                new int[]{
                        Color.WHITE,
                        withAlpha(Color.WHITE, 195),
                        withAlpha(deepColor, 0)
                },
                new float[]{0f, 0.42f, 1f}, Shader.TileMode.CLAMP);

        // Transparent from 0 to 0.58 of the turn, then rising to a whitened, almost opaque
        // highlight at 0.965 and dropping to transparent at 1, giving a bright leading edge with a
        // fading tail; drawStyle rotates it with spinAngleC.
        sweepShader = new SweepGradient(centerX, centerY,
                new int[]{
                        withAlpha(primaryColor, 0),
                        withAlpha(primaryColor, 0),
                        withAlpha(deepColor, 110),
                        withAlpha(blendWithWhite(deepColor, 0.45f), 240),
                        withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.58f, 0.86f, 0.965f, 1f});
    }

    @Override
    public final void drawStyle(Canvas canvas, float alpha) {
        // Base ambient
        float basePulse = 0.88f + 0.12f * (float) Math.sin(phase * 0.90f);
        // alpha is a 0..1 multiplier; fullAlpha converts it to the 0..255 scale used by Paint.
        float fullAlpha = alpha * 255f;
        fillPaint.setShader(shaderOuter);
        // basePulse swings between 0.76 and 1.0 with phase, so the outer glow breathes.
        fillPaint.setAlpha(clampAlpha(basePulse * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // Shaders are cleared after each use because fillPaint and strokePaint are shared by every
        // layer.
        fillPaint.setShader(null);

        fillPaint.setShader(shaderRing);
        fillPaint.setAlpha(clampAlpha(255f * alpha));
        canvas.drawCircle(centerX, centerY, radius * 0.80f, fillPaint);
        fillPaint.setShader(null);

        // Ticks
        int saveCount = canvas.save();
        // The ticks are rotated on the canvas instead of being rebuilt, so the precomputed
        // endpoints stay valid; the save/restore pair limits the rotation to the tick lines.
        canvas.rotate(spinAngleA, centerX, centerY);
        
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // Paint.setColor also replaces the alpha, so every setAlpha here has to come after
        // setColor.
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 105f)));
        canvas.drawLines(majorTicks, strokePaint);

        // cardAlpha is kept because the sweep ring and the hub circle reuse the same value later.
        float cardAlpha = ColorMath.strokeAlpha(radius, 0.022f, 1f, strokePaint, alpha, 210f);
        strokePaint.setAlpha(clampAlpha(cardAlpha));
        canvas.drawLines(cardinalTicks, strokePaint);
        canvas.restoreToCount(saveCount);

        // Drawn after the restore, so this outer rim circle is not rotated.
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 70f)));
        canvas.drawCircle(centerX, centerY, radius * 0.985f, strokePaint);

        // Decorative arcs
        float arcRadius = radius * 0.845f;
        // arcBounds is one shared rectangle, reset before each group of arcs.
        arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(radius * 0.030f);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(170f * alpha));
        // Three arcs of 104, 54 and 118 degrees start at arcStart, +128 and +208, leaving gaps of
        // 24, 26 and 34 degrees around the circle.
        canvas.drawArc(arcBounds, arcStart, 104f, false, strokePaint);
        strokePaint.setAlpha(clampAlpha(125f * alpha));
        canvas.drawArc(arcBounds, arcStart + 128f, 54f, false, strokePaint);
        strokePaint.setColor(accentColor);
        strokePaint.setAlpha(clampAlpha(150f * alpha));
        canvas.drawArc(arcBounds, arcStart + 208f, 118f, false, strokePaint);

        // Rotating accents
        rotationMatrix.setRotate(spinAngleC, centerX, centerY);
        // Rotating the gradient through its local matrix moves the bright edge around the ring
        // without rotating the canvas.
        sweepShader.setLocalMatrix(rotationMatrix);
        strokePaint.setShader(sweepShader);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(radius * 0.046f);
        // The paint color stays primaryColor from the arcs above, but the shader supplies the
        // colors while it is set.
        strokePaint.setAlpha(clampAlpha(cardAlpha));
        canvas.drawCircle(centerX, centerY, arcRadius, strokePaint);
        strokePaint.setShader(null);

        saveCount = canvas.save();
        // The dot ring turns by its own angle B, independent of the ticks.
        canvas.rotate(spinAngleB, centerX, centerY);
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(Math.max(1f, radius * 0.010f));
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(60f * alpha));
        canvas.drawLines(dotCoords, strokePaint);
        canvas.restoreToCount(saveCount);

        // Segment ring
        float r0 = radius * 0.5f;
        // The segment ring spans 0.5 to 0.70 of the radius; it is drawn as a stroke centred on
        // midR with width thick so it fills exactly that band.
        float r1 = radius * 0.70f;
        float midR = (r0 + r1) / 2f;
        float thick = r1 - r0;

        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);

        for (int i = 0; i < 10; i++) {
            // Ten slots of 36 degrees start at the top (-90) and are offset 5.5 degrees so each
            // 25-degree segment sits centred in its slot.
            float startAngle = -90f + i * 36f + 5.5f;
            // distance is how far the pulse has passed segment i, wrapped into [0, 1) by
            // subtracting its floor on the next line.
            float distance = pulsePhase - i / 10f;
            // intensity runs from 0.2 to 1.0 and decays sharply behind the pulse; with pulsePhase
            // 0.35, segment 3 gets a wrapped distance of 0.05, 0.95^5 ≈ 0.77 and intensity ≈ 0.82,
            // while segment 4 gets -0.05 wrapped to 0.95 and intensity ≈ 0.2.
            float intensity = 0.2f + 0.8f * (float) Math.pow(1f - (distance - (float) Math.floor(distance)), 5.0);

            arcBounds.set(centerX - midR, centerY - midR, centerX + midR, centerY + midR);
            strokePaint.setStrokeWidth(thick);
            int trackColor = deepColor;
            strokePaint.setColor(trackColor);
            // First the dim wide track, then two thin edge arcs, then a bright inner fill, all
            // brighter with intensity.
            strokePaint.setAlpha(clampAlpha((10f + intensity * 30f) * alpha));
            canvas.drawArc(arcBounds, startAngle, 25f, false, strokePaint);

            strokePaint.setStrokeWidth(Math.max(1f, radius * 0.014f));
            int edgeColor = primaryColor;
            strokePaint.setColor(edgeColor);
            strokePaint.setAlpha(clampAlpha((95f + intensity * 160f) * alpha));
            // The edge arcs are pulled in slightly from the band limits so their strokes stay
            // inside the track.
            float edgeInset = radius * 0.008f;
            float edgeRing0 = r0 + edgeInset;
            float edgeRing1 = r1 - edgeInset;

            arcBounds.set(centerX - edgeRing0, centerY - edgeRing0, centerX + edgeRing0, centerY + edgeRing0);
            canvas.drawArc(arcBounds, startAngle, 25f, false, strokePaint);
            arcBounds.set(centerX - edgeRing1, centerY - edgeRing1, centerX + edgeRing1, centerY + edgeRing1);
            canvas.drawArc(arcBounds, startAngle, 25f, false, strokePaint);

            int fillColor = deepColor;
            arcBounds.set(centerX - midR, centerY - midR, centerX + midR, centerY + midR);
            strokePaint.setStrokeWidth(radius * 0.030f);
            // Only segments well lit by the pulse (intensity above 0.4) are whitened, by up to 35
            // percent.
            if (intensity > 0.4f) fillColor = blendWithWhite(fillColor, 0.35f * intensity);
            strokePaint.setColor(fillColor);
            strokePaint.setAlpha(clampAlpha((40f + intensity * 215f) * alpha));
            // Inset 1.2 degrees at each end: 1.2 + 22.6 + 1.2 = 25, the track sweep.
            canvas.drawArc(arcBounds, startAngle + 1.2f, 22.6f, false, strokePaint);
        }

        // Inner Core
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        int detailColor = primaryColor;
        strokePaint.setColor(detailColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.02f, 1f, strokePaint, alpha, 165f)));
        canvas.drawCircle(centerX, centerY, radius * 0.455f, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 80f)));
        canvas.drawCircle(centerX, centerY, radius * 0.425f, strokePaint);

        fillPaint.setShader(shaderInner);
        fillPaint.setAlpha(clampAlpha((0.94f + 0.06f * (float) Math.sin(phase * 1.7f)) * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius * 0.40f, fillPaint);
        fillPaint.setShader(null);

        // Converts a 24-unit design grid to pixels so 24 units equal the core glow radius of 0.40;
        // the hub circle is 9 units.
        float scale = radius * 0.40f / 24f;
        int hubColor = lightColor;
        strokePaint.setColor(hubColor);
        strokePaint.setStrokeWidth(Math.max(1f, radius * 0.022f));
        strokePaint.setAlpha(clampAlpha(cardAlpha));
        canvas.drawCircle(centerX, centerY, 9f * scale, strokePaint);

        saveCount = canvas.save();
        canvas.rotate(-18f, centerX, centerY);
        // A 38 by 15 unit ellipse, tilted by the -18 degree rotation.
        arcBounds.set(centerX - 19f * scale, centerY - 7.5f * scale, centerX + 19f * scale, centerY + 7.5f * scale);
        int accentLight = accentLightColor;
        strokePaint.setColor(accentLight);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.018f, 1f, strokePaint, alpha, 200f)));
        canvas.drawOval(arcBounds, strokePaint);
        fillPaint.setColor(accentLight);
        fillPaint.setAlpha(clampAlpha(230f * alpha));
        // The point (16, -4) lies almost on that ellipse: (16/19)² + (4/7.5)² ≈ 0.99, so the dot
        // sits on its outline.
        canvas.drawCircle(centerX + 16f * scale, centerY - 4f * scale, Math.max(1f, 2f * scale), fillPaint);
        canvas.restoreToCount(saveCount);

        fillPaint.setShader(shaderCenter);
        // The product of two sines with different rates gives an irregular flicker between 0.9 and
        // 1.1 of fullAlpha before clamping.
        fillPaint.setAlpha(clampAlpha((0.9f + 0.10f * (float) Math.sin(phase * 6.3f) * (float) Math.sin(phase * 2.1f)) * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius * 0.160f, fillPaint);
        fillPaint.setShader(null);

        // Shockwave
        float shockT = cycleTime / 3.4f;
        // With the 4.6 reset in advanceAnimation, the wave is visible for 3.4 time units and then
        // absent for about 1.2 until the next cycle.
        if (shockT < 1f) {
            float eased = easeOutCubic(shockT);
            // The ring radius is derived from the eased progress through MathUtils.mulAddScale,
            // with 0.56, 0.42 and the radius as its other inputs.
            float shockR = MathUtils.mulAddScale(eased, 0.56f, 0.42f, radius);
            // Fades quadratically; at shockT 0.5 the factor is 0.25, giving 30 × alpha.
            float shockAlpha = 120f * alpha * ((1f - shockT) * (1f - shockT));

            strokePaint.setShader(null);
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            int shockColor = lightColor;
            strokePaint.setColor(shockColor);
            // The stroke narrows from 0.018 to 0.009 of the radius as eased goes from 0 to 1,
            // never below one pixel.
            strokePaint.setStrokeWidth(Math.max(1f, radius * 0.018f * (1f - eased * 0.5f)));
            strokePaint.setAlpha(clampAlpha(shockAlpha));
            canvas.drawCircle(centerX, centerY, shockR, strokePaint);
        }
    }

    @Override
    public final void advanceAnimation(float delta) {
        // Speeds are in degrees per unit of delta; % 360 keeps the angles bounded, with Java's
        // remainder keeping the sign of the left operand.
        spinAngleA = (spinAngleA + delta * 6f) % 360f;
        // arcStart decreases, so it stays in (-360, 0] once it goes negative, which drawArc
        // accepts as a start angle.
        arcStart = (arcStart - delta * 9f) % 360f;
        spinAngleB = (spinAngleB + delta * 3.5f) % 360f;
        spinAngleC = (spinAngleC + delta * 52f) % 360f;

        pulsePhase += delta * 0.42f;
        // Subtracting the floor wraps the phase back into [0, 1) even if delta is large.
        pulsePhase -= (float) Math.floor(pulsePhase);
        cycleTime += delta;
        // Resetting to zero instead of subtracting drops any overshoot, so each cycle restarts
        // cleanly from shockT 0.
        if (cycleTime > 4.6000004f) {
            cycleTime = 0f;
        }
    }
}
