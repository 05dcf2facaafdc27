/*
 * Draws an animated circular dial. rebuildShaders precomputes line coordinates for ticks, brackets
 * and a cross, plus three radial gradients, from centerX, centerY, radius and the palette colors.
 * advanceAnimation moves three angles and a looping timer. drawStyle layers glow, rotating ticks,
 * counter-rotating arcs, pulsing face segments, a sweeping dot, brackets, hub, cross and an
 * expanding ring from those fields and phase. rebuildShaders must run before drawStyle, because
 * the arrays and shaders start out null. The two shared paints are reconfigured between layers, so
 * each layer sets the cap, color, width and alpha it relies on.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import util.ColorMath;
import mathutil.MathUtils;

public final class ClockView extends BaseReactorDrawable {
    public RadialGradient glowShader;
    public RadialGradient haloShader;
    public RadialGradient hubShader;
    public float rotationAngle;
    public float arcAngle;
    public float secondAngle;
    public float elapsedTime;
    public float[] minorTickLines;
    public float[] majorTickLines;
    public float[] bracketLines;
    public float[] crossLines;

    public ClockView(Context context) {
        super(context);
    }

    @Override
    public final void rebuildShaders() {
        // There are 96 ticks, one every 3.75 degrees, and every 12th tick is major. That gives 8
        // major ticks × 4 floats = 32 and 88 minor ticks × 4 floats = 352, so both arrays fill
        // exactly.
        minorTickLines = new float[352];
        majorTickLines = new float[32];
        int minorIndex = 0;
        int majorIndex = 0;
        for (int tick = 0; tick < 96; tick++) {
            double angle = Math.toRadians(tick * 3.75);
            float cosine = (float) Math.cos(angle);
            float sine = (float) Math.sin(angle);
            boolean major = tick % 12 == 0;
            // Both kinds of tick end at 0.968 radius, but major ticks start further in. With
            // radius 100, a major tick is 6.8 px long and a minor one is 4 px.
            float inner = radius * (major ? 0.900f : 0.928f);
            float outer = radius * 0.968f;
            float[] target = major ? majorTickLines : minorTickLines;
            // Each array has its own write cursor, advanced by 4 after each x0,y0,x1,y1 segment,
            // which is the layout Canvas.drawLines expects.
            int index = major ? majorIndex : minorIndex;
            target[index] = centerX + cosine * inner;
            target[index + 1] = centerY + sine * inner;
            target[index + 2] = centerX + cosine * outer;
            target[index + 3] = centerY + sine * outer;
            if (major) {
                majorIndex += 4;
            } else {
                minorIndex += 4;
            }
        }

        // Each of the four quadrants gets a chevron of two segments, 8 floats at base quadrant*8.
        // The segments run from points at 0.565 radius, 16 degrees either side of the axis, inward
        // to a shared apex at 0.475 radius on the axis.
        bracketLines = new float[32];
        float bracketRadius = radius * 0.475f;
        float bracketLength = radius * 0.565f;
        for (int quadrant = 0; quadrant < 4; quadrant++) {
            double angle = Math.toRadians(quadrant * 90);
            double left = Math.toRadians(quadrant * 90f - 16f);
            double right = Math.toRadians(quadrant * 90f + 16f);
            float x = centerX + (float) Math.cos(angle) * bracketRadius;
            float y = centerY + (float) Math.sin(angle) * bracketRadius;
            int base = quadrant * 8;
            bracketLines[base] = centerX + (float) Math.cos(left) * bracketLength;
            bracketLines[base + 1] = centerY + (float) Math.sin(left) * bracketLength;
            bracketLines[base + 2] = x;
            bracketLines[base + 3] = y;
            bracketLines[base + 4] = x;
            bracketLines[base + 5] = y;
            bracketLines[base + 6] = centerX + (float) Math.cos(right) * bracketLength;
            bracketLines[base + 7] = centerY + (float) Math.sin(right) * bracketLength;
        }

        // The two diagonals form an X whose ends lie 0.235 radius from the center along each axis.
        float cross = radius * 0.235f;
        crossLines = new float[]{
                centerX - cross, centerY - cross, centerX + cross, centerY + cross,
                centerX - cross, centerY + cross, centerX + cross, centerY - cross
        };

        // Glow alpha steps down from 66 at the center to 10 at 0.82 radius, then to a transparent
        // stop at the edge. CLAMP holds the end colors outside the stops.
        glowShader = new RadialGradient(centerX, centerY, radius,
                new int[]{
                        withAlpha(deepColor, 66), withAlpha(deepColor, 48), withAlpha(deepColor, 26),
                        withAlpha(deepColor, 10), withAlpha(primaryColor, 0)
                },
                new float[]{0f, 0.30f, 0.58f, 0.82f, 1f}, Shader.TileMode.CLAMP);
        // Translucent black darkens the area inside 0.86 radius, fading from alpha 0x38 to 0 at
        // its rim.
        haloShader = new RadialGradient(centerX, centerY, radius * 0.86f,
                new int[]{0x38000000, 0x28000000, 0x00000000}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP);
        hubShader = new RadialGradient(centerX, centerY, radius * 0.36f,
                new int[]{withAlpha(Color.WHITE, 200), withAlpha(deepColor, 175), withAlpha(deepColor, 60), withAlpha(primaryColor, 0)},
                new float[]{0f, 0.36f, 0.7f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public final void advanceAnimation(float deltaSeconds) {
        // The rates are 5 degrees per second for ticks, −14 for the arcs and 90 for the second
        // dot, which makes one loop every 4 s. Java's % keeps the sign, so arcAngle stays in
        // (−360, 0], which drawArc accepts.
        rotationAngle = (rotationAngle + deltaSeconds * 5f) % 360f;
        arcAngle = (arcAngle - deltaSeconds * 14f) % 360f;
        secondAngle = (secondAngle + deltaSeconds * 90f) % 360f;
        elapsedTime += deltaSeconds;
        // The timer loops about every 5.1 s. The ring in drawStyle only shows while elapsedTime <
        // 3.8, which leaves a pause of roughly 1.3 s. The remainder is dropped at wrap.
        if (elapsedTime > 5.10f) {
            elapsedTime = 0f;
        }
    }

    @Override
    public final void drawStyle(Canvas canvas, float alpha) {
        fillPaint.setShader(glowShader);
        // beat swings between 0.76 and 1.00, so the glow breathes without vanishing.
        float beat = (float) Math.sin(phase * 0.90f) * 0.12f + 0.88f;
        fillPaint.setAlpha(clampAlpha(255f * alpha * beat));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        fillPaint.setShader(haloShader);
        fillPaint.setAlpha(clampAlpha(255f * alpha));
        canvas.drawCircle(centerX, centerY, radius * 0.86f, fillPaint);
        fillPaint.setShader(null);

        // Only the tick marks sit between save and restoreToCount, so only they turn with
        // rotationAngle.
        int rotation = canvas.save();
        canvas.rotate(rotationAngle, centerX, centerY);
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(primaryColor);
        // Reused later for the cross underlay
        float tickAlpha = ColorMath.strokeAlpha(radius, 0.009f, 1f, strokePaint, alpha, 95f);
        strokePaint.setAlpha(clampAlpha(tickAlpha));
        canvas.drawLines(minorTickLines, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.020f, 1f, strokePaint, alpha, 195f)));
        canvas.drawLines(majorTickLines, strokePaint);
        canvas.restoreToCount(rotation);

        // The outer hairline ring is drawn after the restore, so it is unrotated.
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 70f)));
        canvas.drawCircle(centerX, centerY, radius * 0.985f, strokePaint);

        float arcRadius = radius * 0.835f;
        // The arcBounds field is reused and reset for each radius, so no RectF is allocated per
        // frame.
        RectF arcBounds = this.arcBounds;
        arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(radius * 0.034f);
        strokePaint.setAlpha(clampAlpha(185f * alpha));
        // There are two 58-degree arcs 180 degrees apart, then two fainter 86-degree arcs at +76
        // and +256. Each pair is point-symmetric and turns with arcAngle.
        canvas.drawArc(arcBounds, arcAngle, 58f, false, strokePaint);
        canvas.drawArc(arcBounds, arcAngle + 180f, 58f, false, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 90f)));
        canvas.drawArc(arcBounds, arcAngle + 76f, 86f, false, strokePaint);
        canvas.drawArc(arcBounds, arcAngle + 256f, 86f, false, strokePaint);

        float faceRadius = radius * 0.700f;
        arcBounds.set(centerX - faceRadius, centerY - faceRadius, centerX + faceRadius, centerY + faceRadius);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(radius * 0.030f);
        // Twelve 22-degree segments start every 30 degrees from 4 degrees, leaving 8-degree gaps.
        // pulse runs 0..1, and the 1.70 rad offset per segment keeps them out of step. Above 0.72
        // a segment switches to deepColor, and its alpha ranges from 55 to 205 before scaling by
        // alpha.
        for (int segment = 0; segment < 12; segment++) {
            float pulse = (float) Math.sin(phase * 2.10f + segment * 1.70f) * 0.5f + 0.5f;
            strokePaint.setColor(pulse > 0.72f ? deepColor : primaryColor);
            strokePaint.setAlpha(clampAlpha((55f + pulse * 150f) * alpha));
            canvas.drawArc(arcBounds, segment * 30f + 4f, 22f, false, strokePaint);
        }

        // The dot rides the face ring at faceRadius, and arcBounds still holds that ring here.
        double radians = Math.toRadians(secondAngle);
        float dotX = centerX + (float) Math.cos(radians) * faceRadius;
        float dotY = centerY + (float) Math.sin(radians) * faceRadius;
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(lightColor);
        strokePaint.setStrokeWidth(radius * 0.030f);
        strokePaint.setAlpha(clampAlpha(120f * alpha));
        // The 14-degree trail ends exactly at secondAngle, so it trails behind the dot.
        canvas.drawArc(arcBounds, secondAngle - 14f, 14f, false, strokePaint);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(clampAlpha(230f * alpha));
        // Math.max keeps the dot at least 1 px across on very small radii.
        canvas.drawCircle(dotX, dotY, Math.max(1f, radius * 0.020f), fillPaint);

        strokePaint.setColor(accentColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.016f, 1f, strokePaint, alpha, 160f)));
        canvas.drawLines(bracketLines, strokePaint);

        fillPaint.setShader(hubShader);
        // coreBreath ranges from 0.86 to 1.00.
        float coreBreath = (float) Math.sin(phase * 1.60f) * 0.07f + 0.93f;
        fillPaint.setAlpha(clampAlpha(255f * alpha * coreBreath));
        canvas.drawCircle(centerX, centerY, radius * 0.360f, fillPaint);
        fillPaint.setShader(null);

        // The cross is drawn twice: first a wide deepColor underlay at tickAlpha, then a narrower
        // lightColor stroke on top, which gives the X an outline.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(deepColor);
        strokePaint.setStrokeWidth(radius * 0.078f);
        strokePaint.setAlpha(clampAlpha(tickAlpha));
        canvas.drawLines(crossLines, strokePaint);
        strokePaint.setColor(lightColor);
        strokePaint.setStrokeWidth(radius * 0.042f);
        strokePaint.setAlpha(clampAlpha(235f * alpha));
        canvas.drawLines(crossLines, strokePaint);

        // The fast sine is scaled by a slower one, so coreSpark flickers irregularly between 0.80
        // and 1.00.
        float coreSpark = 0.90f + (float) Math.sin(phase * 6.20f) * 0.10f * (float) Math.sin(phase * 2.20f);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(clampAlpha(245f * alpha * coreSpark));
        canvas.drawCircle(centerX, centerY, Math.max(1.5f, radius * 0.048f), fillPaint);

        // Fade is squared in the alpha. For example, at elapsedTime 1.9, pulseProgress is 0.5 and
        // fade is 0.5, so alpha is 120 × alpha × 0.25 = 30 × alpha. Stroke width shrinks by up to
        // half as eased grows, with a floor of 1 px.
        float pulseProgress = elapsedTime / 3.80f;
        if (pulseProgress < 1f) {
            float eased = easeOutCubic(pulseProgress);
            float fade = 1f - pulseProgress;
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setColor(lightColor);
            strokePaint.setStrokeWidth(Math.max(1f, radius * 0.016f * (1f - eased * 0.5f)));
            strokePaint.setAlpha(clampAlpha(120f * alpha * fade * fade));
            canvas.drawCircle(centerX, centerY,
                    MathUtils.mulAddScale(eased, 0.62f, 0.30f, radius), strokePaint);
        }
    }
}
