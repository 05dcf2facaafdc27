/*
 * Draws a minimal reactor face: an outer ring and an inner ring, four straight spokes, an echo
 * ring that expands and fades on a fixed cycle, and a breathing accent core with a white center
 * dot. rebuildShaders computes the spoke endpoints from centerX, centerY and radius. drawStyle
 * reads them along with the inherited phase, and advanceAnimation steps the echo timer phase4.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import mathutil.MathUtils;
import util.ColorMath;

/** Layers spokes, an echo ring and a pulsing core. */
public final class PulseCoreView extends BaseReactorDrawable {

    /**
     * Four spokes in the x0,y0,x1,y1 layout Canvas.drawLines expects, filled by rebuildShaders.
     */
    public float[] spokeLines;
    public float phase4;    // 0..4.6 echo ring cycle

    public PulseCoreView(Context context) {
        super(context);
    }

    @Override
    public final void drawStyle(Canvas c, float alpha) {
        float cx = centerX;
        float cy = centerY;
        // outer boundary — clean single ring
        strokePaint.setShader(null);
        // Both shaders are cleared up front so every layer here paints with a flat color.
        fillPaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 150f)));
        c.drawCircle(cx, cy, radius * 0.95f, strokePaint);

        // inner ring
        strokePaint.setAlpha(clampAlpha(alpha * 120f));
        c.drawCircle(cx, cy, radius * 0.46f, strokePaint);

        // four leading lines (clean digital structure, no ornaments)
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.01f, 1f, strokePaint, alpha, 110f)));
        c.drawLines(spokeLines, strokePaint);

        // expanding echo ring
        float wave = phase4 / 3.6f;
        // phase4 runs from 0 to 4.6 but the ring spans only the first 3.6 seconds, so there is
        // about one second with no echo between pulses.
        if (wave < 1f) {
            float e = easeOutCubic(wave);
            float fade = 1f - wave;
            strokePaint.setColor(lightColor);
            strokePaint.setStrokeWidth(Math.max(1f, (1f - 0.5f * e) * (radius * 0.014f)));
            // The squared fade drops the alpha quickly; at wave 0.5 it is 140 × 0.25 = 35 with
            // alpha 1.
            strokePaint.setAlpha(clampAlpha(alpha * 140f * (fade * fade)));
            c.drawCircle(centerX, centerY, MathUtils.mulAddScale(e, 0.85f, 0.1f, radius), strokePaint);
        }

        // pulsing core
        float breath = 0.5f + 0.5f * (float) Math.sin(phase * 2.6f);
        fillPaint.setColor(accentColor);
        fillPaint.setAlpha(clampAlpha(alpha * 255f));
        c.drawCircle(centerX, centerY, MathUtils.mulAddScale(breath, 0.012f, 0.11f, radius), fillPaint);

        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAlpha(clampAlpha(alpha * 235f));
        c.drawCircle(cx, cy, radius * 0.05f, fillPaint);
    }

    @Override
    public final void rebuildShaders() {
        float cx = centerX;
        float cy = centerY;
        spokeLines = new float[16];
        // Spokes run at 0°, 90°, 180° and 270° from 0.17 to 0.98 of radius, leaving a gap around
        // the core and stopping just past the 0.95 outer ring.
        for (int index = 0; index < 4; index++) {
            double radians = Math.toRadians(index * 90);
            float dx = (float) Math.cos(radians);
            float dy = (float) Math.sin(radians);
            spokeLines[index * 4] = cx + dx * radius * 0.17f;
            spokeLines[index * 4 + 1] = cy + dy * radius * 0.17f;
            spokeLines[index * 4 + 2] = cx + dx * radius * 0.98f;
            spokeLines[index * 4 + 3] = cy + dy * radius * 0.98f;
        }
    }

    @Override
    public final void advanceAnimation(float deltaSec) {
        phase4 += deltaSec;
        // The reset discards overshoot, so a long frame shortens that cycle slightly.
        if (phase4 > 4.6f) phase4 = 0f;
    }
}
