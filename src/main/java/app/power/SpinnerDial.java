/*
 * Draws an animated dial with three tilted elliptical orbits, each carrying a moving orb, around a
 * glowing core. rebuildShaders bakes three radial gradients from the current center, radius and
 * colors, and must run before drawing and after any geometry change. drawStyle paints in two
 * passes around the core: the full orbit ellipses are drawn before the core glow so it covers
 * their middles, then a brighter front arc and the orb of each orbit are drawn on top.
 * advanceAnimation turns each orbit's tilt angle and each orb's position along its orbit at
 * separate fixed speeds.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import util.ColorMath;
import mathutil.MathUtils;

public final class SpinnerDial extends BaseReactorDrawable {
    /**
     * Per-orbit tables indexed 0..2: starting tilt, tilt speed and orb speed in degrees per unit
     * of delta; a negative sign turns that orbit the other way.
     */
    public static final float[] baseAngles  = {18f, 78f, 138f};
    public static final float[] angleSpeeds = {21f, -15f, 9f};
    public static final float[] orbitSpeeds = {132f, -168f, 204f};

    public RadialGradient outerShader, innerShader, centerShader;

    /**
     * Current tilt of each orbit, changed in place by advanceAnimation.
     */
    public final float[] armAngles = new float[3];
    /**
     * Position of each orb along its ellipse, in degrees.
     */
    public final float[] orbitAngles = {40f, 160f, 280f};

    public SpinnerDial(Context context) {
        super(context);
        // Copies the starting tilts instead of sharing the static array, so advancing the
        // animation never alters baseAngles.
        System.arraycopy(baseAngles, 0, armAngles, 0, 3);
    }

    @Override
    public final void rebuildShaders() {
        // Outer glow from the deep color at alpha 70 to transparent at the rim.
        outerShader = new RadialGradient(centerX, centerY, radius,
                new int[]{
                        withAlpha(deepColor, 70),
                        withAlpha(deepColor, 50),
                        withAlpha(deepColor, 26),
                        withAlpha(deepColor, 9),
                        withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.28f, 0.55f, 0.80f, 1f}, Shader.TileMode.CLAMP);

        // Core glow out to 0.34 of the radius, which drawStyle uses to cover the back halves of
        // the orbits.
        innerShader = new RadialGradient(centerX, centerY, radius * 0.34f,
                new int[]{
                        withAlpha(Color.WHITE, 225),
                        withAlpha(deepColor, 185),
                        withAlpha(deepColor, 66),
                        withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.34f, 0.68f, 1f}, Shader.TileMode.CLAMP);

        // Small bright center spot out to 0.13 of the radius.
        centerShader = new RadialGradient(centerX, centerY, radius * 0.13f,
                new int[]{
                        Color.WHITE,
                        withAlpha(Color.WHITE, 195),
                        withAlpha(deepColor, 0)
                },
                new float[]{0f, 0.44f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public final void drawStyle(Canvas canvas, float alpha) {
        // Half the long axis of every orbit ellipse; the short axis is 0.34 of it.
        float armRadius = radius * 0.760f;

        // Breathing factor between 0.76 and 1.0 for the outer glow.
        float basePulse = 0.88f + 0.12f * (float) Math.sin(phase * 0.80f);
        float fullAlpha = alpha * 255f;
        fillPaint.setShader(outerShader);
        fillPaint.setAlpha(clampAlpha(basePulse * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        fillPaint.setShader(null);

        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        int edgeColor = primaryColor;
        strokePaint.setColor(edgeColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 55f)));
        canvas.drawCircle(centerX, centerY, radius * 0.975f, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 95f)));
        canvas.drawCircle(centerX, centerY, radius * 0.890f, strokePaint);

        // setColor resets the paint alpha, so the alpha is set inside the loop after it.
        fillPaint.setColor(accentLightColor);
        for (int i = 0; i < 8; i++) {
            double dotAngle = Math.toRadians(22.5 + 45.0 * i);
            fillPaint.setAlpha(clampAlpha(150f * alpha));
            // Eight dots every 45 degrees starting at 22.5, placed through MathUtils.scaleAdd with
            // the factor 0.89, the same as the ring drawn above.
            float dotX = MathUtils.scaleAdd((float) Math.cos(dotAngle), radius, 0.89f, centerX);
            float dotY = MathUtils.scaleAdd((float) Math.sin(dotAngle), radius, 0.89f, centerY);
            canvas.drawCircle(dotX, dotY, Math.max(1f, radius * 0.014f), fillPaint);
        }

        for (int i = 0; i < 3; i++) {
            // Back pass: full ellipses drawn under the core.
            drawArm(canvas, alpha, armRadius, armAngles[i], false);
        }

        fillPaint.setShader(innerShader);
        fillPaint.setAlpha(clampAlpha((0.93f + 0.07f * (float) Math.sin(phase * 1.60f)) * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius * 0.340f, fillPaint);
        fillPaint.setShader(null);

        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 120f)));
        canvas.drawCircle(centerX, centerY, radius * 0.300f, strokePaint);

        fillPaint.setShader(centerShader);
        fillPaint.setAlpha(clampAlpha(
                (0.90f + 0.10f * (float) Math.sin(phase * 6.10f) * (float) Math.sin(phase * 2.40f)) * fullAlpha));
        canvas.drawCircle(centerX, centerY, radius * 0.130f, fillPaint);
        fillPaint.setShader(null);

        for (int i = 0; i < 3; i++) {
            // Front pass: the lead arc of each orbit is drawn over the core, then its orb.
            drawArm(canvas, alpha, armRadius, armAngles[i], true);

            float angleDeg = armAngles[i];

            // The orb's point on an untilted ellipse, with its vertical extent squashed to 0.34 to
            // match drawArm's canvas scale.
            float orbitX = armRadius * (float) Math.cos(Math.toRadians(orbitAngles[i]));
            float orbitY = (float) Math.sin(Math.toRadians(orbitAngles[i])) * armRadius * 0.34f;

            double angleRad = Math.toRadians(angleDeg);
            float cosA = (float) Math.cos(angleRad);
            float sinA = (float) Math.sin(angleRad);

            // Rotates that point by the orbit tilt about the center, giving the same position the
            // canvas rotate-then-scale transform in drawArm gives, so the orb rides on its drawn
            // ellipse.
            float orbX = orbitX * cosA + centerX - orbitY * sinA;
            float orbY = orbitY * cosA + (orbitX * sinA + centerY);
            fillPaint.setColor(deepColor);
            fillPaint.setAlpha(clampAlpha(90f * alpha));
            // A soft deep-colored halo, then a white core, both kept at least 1.5 and 1 pixels in
            // radius.
            canvas.drawCircle(orbX, orbY, Math.max(1.5f, radius * 0.048f), fillPaint);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setAlpha(clampAlpha(235f * alpha));
            canvas.drawCircle(orbX, orbY, Math.max(1f, radius * 0.020f), fillPaint);
        }
    }

    @Override
    public final void advanceAnimation(float delta) {
        for (int i = 0; i < 3; i++) {
            // Each tilt and orb angle advances at its own speed and is wrapped with % 360.
            armAngles[i] = (armAngles[i] + angleSpeeds[i] * delta) % 360f;
            orbitAngles[i] = (orbitAngles[i] + orbitSpeeds[i] * delta) % 360f;
        }
    }

    /**
     * Draws one orbit in a canvas rotated by angle and squashed vertically to 0.34, so a circle of
     * armRadius becomes the tilted ellipse; the save/restore pair keeps the transform from leaking
     * into later drawing.
     */
    public final void drawArm(Canvas canvas, float alpha, float armRadius, float angle, boolean isLead) {
        int saveCount = canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.scale(1f, 0.34f, centerX, centerY);
        arcBounds.set(centerX - armRadius, centerY - armRadius, centerX + armRadius, centerY + armRadius);
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // The lead pass draws only the 124-degree arc from 28 to 152 degrees in the squashed
        // frame, brighter and thicker than the full back ellipse.
        if (isLead) {
            strokePaint.setColor(lightColor);
            strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.026f, 1f, strokePaint, alpha, 200f)));
            canvas.drawArc(arcBounds, 28f, 124f, false, strokePaint);
        } else {
            strokePaint.setColor(primaryColor);
            strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.022f, 1f, strokePaint, alpha, 130f)));
            canvas.drawCircle(centerX, centerY, armRadius, strokePaint);
        }
        canvas.restoreToCount(saveCount);
    }
}
