/*
 * Draws a radar-style dial. It layers glow gradients, a tick ring with four major marks, guide
 * circles and spokes, a rotating conic beam with a matching pointer, seven fixed marks that
 * brighten just after the beam passes, an echo ring and a pulsing hub. rebuildShaders precomputes
 * the tick and spoke coordinates and every gradient from centerX, centerY and radius. drawStyle
 * reads them and, each frame, rotates the sweep gradient to the current angle. advanceAnimation
 * turns the beam at 70°/s and steps the echo timer.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import mathutil.MathUtils;
import util.ColorMath;

/** Layers a sweep beam, dial ticks and a sharp pointer. */
public final class RingDialView extends BaseReactorDrawable {

    /**
     * Reused every frame to rotate the sweep shader, so drawStyle allocates no new matrix.
     */
    public final Matrix rotationMatrix = new Matrix();

    public RadialGradient baseGlow;
    public RadialGradient rimGlow;
    public RadialGradient centerGlow;
    public SweepGradient sweepShader;

    /**
     * Start empty so a draw before the first rebuild draws no ticks.
     */
    public float[] minorTicks = new float[0];
    public float[] majorTicks = new float[0];
    public float[] spokeLines = new float[0];

    public float angle = 318f;     // sweep beam + pointer angle
    public float phase2 = 1.1f;    // 0..5.6 echo ring cycle

    // dial marks as {angle in degrees, radius fraction}; they light up as the beam passes
    public static final float[][] dialMarks = {
        {35f, 0.62f}, {88f, 0.38f}, {132f, 0.71f}, {197f, 0.52f},
        {241f, 0.30f}, {278f, 0.66f}, {322f, 0.45f},
    };

    public RingDialView(Context context) {
        super(context);
    }

    @Override
    public final void drawStyle(Canvas c, float alpha) {
        float cx = centerX;
        float cy = centerY;
        // base plate — a faint central glow
        fillPaint.setShader(baseGlow);
        fillPaint.setAlpha(clampAlpha(alpha * 255f));
        c.drawCircle(cx, cy, radius, fillPaint);

        // soft rim just inside the outer ring
        fillPaint.setShader(rimGlow);
        fillPaint.setAlpha(clampAlpha(alpha * 255f));
        c.drawCircle(cx, cy, radius * 0.88f, fillPaint);
        fillPaint.setShader(null);

        // dial ring and degree ticks (majors every 90°)
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 80f)));
        c.drawCircle(cx, cy, radius * 0.975f, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.009f, 1f, strokePaint, alpha, 85f)));
        c.drawLines(minorTicks, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.022f, 1f, strokePaint, alpha, 205f)));
        c.drawLines(majorTicks, strokePaint);

        // interior guide circles — sparse and nearly clear
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.007f, 1f, strokePaint, alpha, 70f)));
        c.drawCircle(cx, cy, radius * 0.72f, strokePaint);
        c.drawCircle(cx, cy, radius * 0.5f, strokePaint);
        c.drawCircle(cx, cy, radius * 0.28f, strokePaint);
        strokePaint.setAlpha(clampAlpha(alpha * 50f));
        c.drawLines(spokeLines, strokePaint);

        // conic sweep beam
        rotationMatrix.setRotate(angle, cx, cy);
        // The brightest sweep stop sits just before the gradient wraps. Rotating by angle lines
        // that bright edge up with the pointer, and the fade trails behind it as the angle
        // increases.
        sweepShader.setLocalMatrix(rotationMatrix);
        fillPaint.setShader(sweepShader);
        fillPaint.setAlpha(clampAlpha(alpha * 255f));
        c.drawCircle(cx, cy, radius * 0.86f, fillPaint);
        fillPaint.setShader(null);

        // pointer
        double radians = Math.toRadians(angle);
        float dx = (float) Math.cos(radians);
        float dy = (float) Math.sin(radians);
        strokePaint.setColor(lightColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.016f, 1f, strokePaint, alpha, 230f)));
        c.drawLine(cx + dx * radius * 0.05f, cy + dy * radius * 0.05f,
                cx + dx * radius * 0.86f, cy + dy * radius * 0.86f, strokePaint);

        // dial marks — the ones the beam just passed glow
        for (float[] mark : dialMarks) {
            float angularGap = (angle - mark[0]) / 360f;
            // Subtracting the floor keeps the fraction in [0, 1) even when angle is below the
            // mark. It measures how far past the mark the beam has turned, as a fraction of a full
            // turn.
            angularGap = angularGap - (float) Math.floor(angularGap);
            // With angle 50 and the mark at 35, gap = 15/360 ≈ 0.042 and proximity ≈ 0.958^5 ≈
            // 0.81. For the mark at 88 the gap wraps to about 0.894, and proximity is nearly 0.
            float proximity = (float) Math.pow(1f - angularGap, 5);
            double markRadians = Math.toRadians(mark[0]);
            float dotX = cx + (float) Math.cos(markRadians) * radius * mark[1];
            float dotY = cy + (float) Math.sin(markRadians) * radius * mark[1];
            fillPaint.setColor(deepColor);
            fillPaint.setAlpha(clampAlpha(alpha * (18f + 120f * proximity)));
            c.drawCircle(dotX, dotY, Math.max(1.5f, radius * (0.026f + 0.03f * proximity)), fillPaint);
            // The dot turns white while proximity exceeds 0.5, which holds for about the first
            // 46.6° after the beam passes.
            fillPaint.setColor(proximity > 0.5f ? 0xFFFFFFFF : accentLightColor);
            fillPaint.setAlpha(clampAlpha(alpha * (60f + 195f * proximity)));
            c.drawCircle(dotX, dotY, Math.max(1f, radius * 0.014f), fillPaint);
        }

        // expanding echo ring
        float wave = phase2 / 4.2f;
        // phase2 cycles from 0 to 5.6 but the ring spans only the first 4.2 seconds, so about 1.4
        // seconds pass with no echo.
        if (wave < 1f) {
            float e = easeOutCubic(wave);
            float fade = 1f - wave;
            strokePaint.setColor(lightColor);
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeWidth(Math.max(1f, (1f - 0.5f * e) * (radius * 0.014f)));
            strokePaint.setAlpha(clampAlpha(alpha * 130f * (fade * fade)));
            c.drawCircle(centerX, centerY, MathUtils.mulAddScale(e, 0.8f, 0.06f, radius), strokePaint);
        }

        // small static ring around the imprint
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 160f)));
        c.drawCircle(cx, cy, radius * 0.085f, strokePaint);

        // hub imprint — a tiny white point
        float pulse = 0.90f + 0.10f * (float) Math.sin(phase * 5.3f) * (float) Math.sin(phase * 2.6f);
        fillPaint.setShader(centerGlow);
        fillPaint.setAlpha(clampAlpha(alpha * 255f * pulse));
        c.drawCircle(cx, cy, radius * 0.085f, fillPaint);
        fillPaint.setShader(null);
    }

    @Override
    public final void rebuildShaders() {
        float cx = centerX;
        float cy = centerY;
        int smallTicks = 88;
        minorTicks = new float[336];
        majorTicks = new float[16];
        int minorIndex = 0, majorIndex = 0;
        for (int index = 0; index < smallTicks; index++) {
            double radians = Math.toRadians(index * (360.0 / smallTicks));
            float dx = (float) Math.cos(radians);
            float dy = (float) Math.sin(radians);
            // With 88 ticks spaced 360/88°, every 22nd index falls on a multiple of 90°. Indices
            // 0, 22, 44 and 66 become majors, filling 16 floats, and the other 84 fill the
            // 336-float minor array.
            boolean major = index % 22 == 0;
            // Majors start further in, at 0.885 instead of 0.925 of radius, so they are longer
            // while sharing the same outer end.
            float inner = radius * (major ? 0.885f : 0.925f);
            float outerPx = radius * 0.965f;
            float[] target = major ? majorTicks : minorTicks;
            int cursor = major ? majorIndex : minorIndex;
            target[cursor] = cx + dx * inner;
            target[cursor + 1] = cy + dy * inner;
            target[cursor + 2] = cx + dx * outerPx;
            target[cursor + 3] = cy + dy * outerPx;
            // Each array keeps its own write cursor, because majors and minors are interleaved in
            // the loop but packed separately.
            if (major) majorIndex += 4; else minorIndex += 4;
        }

        spokeLines = new float[16];
        for (int index = 0; index < 4; index++) {
            double radians = Math.toRadians(index * 90);
            float dx = (float) Math.cos(radians);
            float dy = (float) Math.sin(radians);
            spokeLines[index * 4] = cx + dx * radius * 0.12f;
            spokeLines[index * 4 + 1] = cy + dy * radius * 0.12f;
            spokeLines[index * 4 + 2] = cx + dx * radius * 0.855f;
            spokeLines[index * 4 + 3] = cy + dy * radius * 0.855f;
        }

        baseGlow = new RadialGradient(cx, cy, radius, new int[]{
            withAlpha(deepColor, 44), withAlpha(deepColor, 30),
            withAlpha(deepColor, 14), withAlpha(primaryColor, 0)
        }, new float[]{0f, 0.40f, 0.72f, 1f}, Shader.TileMode.CLAMP);
        rimGlow = new RadialGradient(cx, cy, radius * 0.88f,
            new int[]{0x3D000000, 0x2E000000, 0x00000000},
            new float[]{0f, 0.62f, 1f}, Shader.TileMode.CLAMP);
        centerGlow = new RadialGradient(cx, cy, radius * 0.085f,
            new int[]{0xFFFFFFFF, withAlpha(0xFFFFFFFF, 185), withAlpha(deepColor, 0)},
            new float[]{0f, 0.40f, 1f}, Shader.TileMode.CLAMP);
        // Without a positions array of its own, the gradient runs from 0° around the center. Its
        // alpha rises steeply only in the last few percent, so most of the disc stays nearly clear
        // and a narrow bright band forms at the wrap.
        sweepShader = new SweepGradient(cx, cy, new int[]{
            withAlpha(deepColor, 0), withAlpha(deepColor, 6),
            withAlpha(deepColor, 34), withAlpha(deepColor, 96),
            withAlpha(blendWithWhite(deepColor, 0.35f), 150), withAlpha(deepColor, 0)
        }, new float[]{0f, 0.35f, 0.72f, 0.925f, 0.998f, 1f});
    }

    @Override
    public final void advanceAnimation(float deltaSec) {
        // At 70°/s the beam and pointer take about 5.1 seconds per turn.
        angle = (angle + deltaSec * 70f) % 360f;
        phase2 += deltaSec;
        if (phase2 > 5.6f) phase2 = 0f;
    }
}
