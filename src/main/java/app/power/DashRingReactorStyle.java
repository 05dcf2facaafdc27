/*
 * Draws a dashed outer ring that spins clockwise, 24 radial ticks, eight counter-rotating arc
 * segments, an inner ring and a pulsing accent core. Geometry from rebuildShaders() is reused by
 * every drawStyle() call until the bounds change.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import mathutil.MathUtils;
import util.ColorMath;

public final class DashRingReactorStyle extends BaseReactorDrawable {
	public DashPathEffect dashEffect;
	public float[] dashPoints;
	public float spinAngle;
	public float arcOffset;

	public DashRingReactorStyle(Context context) {
		super(context);
	}

	@Override
	public final void rebuildShaders() {
		// With a radius of 100, the ring at 0.93 r has a circumference of about 584.3. That gives
		// segments of about 16.2, split into 9.4 on and 6.8 off, so exactly 36 dashes fit.
		float circumference = (float) (2f * Math.PI * radius * 0.93f);
		float segment = circumference / 36f;
		dashEffect = new DashPathEffect(new float[]{segment * 0.58f, segment * 0.42f}, 0f);
		dashPoints = new float[24 * 4];
		for (int tick = 0; tick < 24; tick++) {
			double angle = Math.toRadians(tick * 15d);
			float cosine = (float) Math.cos(angle);
			float sine = (float) Math.sin(angle);
			// Ticks at 0°, 90°, 180° and 270° start further in, making them longer than the rest.
			// All ticks end at 0.865 r.
			boolean major = tick % 6 == 0;
			float inner = radius * (major ? 0.80f : 0.835f);
			float outer = radius * 0.865f;
			// drawLines reads four floats per line: start x, start y, end x, end y.
			int index = tick * 4;
			dashPoints[index] = centerX + cosine * inner;
			dashPoints[index + 1] = centerY + sine * inner;
			dashPoints[index + 2] = centerX + cosine * outer;
			dashPoints[index + 3] = centerY + sine * outer;
		}
	}

	@Override
	public final void advanceAnimation(float delta) {
		spinAngle = (spinAngle + delta * 20f) % 360f;
		// Java's % keeps the sign, so arcOffset stays between -360 and 0 while spinAngle stays
		// between 0 and 360.
		arcOffset = (arcOffset - delta * 34f) % 360f;
	}

	@Override
	public final void drawStyle(Canvas canvas, float alpha) {
		int base = primaryColor;
		// setColor alone does not remove a shader, so shaders are cleared before flat colors are
		// used.
		strokePaint.setShader(null);
		fillPaint.setShader(null);
		strokePaint.setColor(base);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.018f, 1f, strokePaint, alpha, 190f)));
		strokePaint.setPathEffect(dashEffect);
		canvas.save();
		canvas.rotate(spinAngle, centerX, centerY);
		canvas.drawCircle(centerX, centerY, radius * 0.93f, strokePaint);
		canvas.restore();
		// The dash effect is removed here so the ticks and later strokes are drawn solid.
		strokePaint.setPathEffect(null);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 120f)));
		canvas.drawLines(dashPoints, strokePaint);
		strokePaint.setColor(lightColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.075f, 2f, strokePaint, alpha, 235f)));
		float arcRadius = radius * 0.66f;
		arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
		for (int segment = 0; segment < 8; segment++) {
			// Eight 33° arcs spaced 45° apart leave 12° gaps between them.
			canvas.drawArc(arcBounds, arcOffset + segment * 45f, 33f, false, strokePaint);
		}
		strokePaint.setColor(base);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.014f, 1f, strokePaint, alpha, 170f)));
		canvas.drawCircle(centerX, centerY, radius * 0.44f, strokePaint);
		// The pulse runs between 0 and 1, with a period of about 2.6 s.
		float pulse = 0.5f + 0.5f * (float) Math.sin(phase * 2.4f);
		fillPaint.setColor(accentColor);
		fillPaint.setAlpha(clampAlpha(255f * alpha));
		float coreRadius = MathUtils.mulAddScale(pulse, 0.022f, 0.185f, radius);
		canvas.drawCircle(centerX, centerY, coreRadius, fillPaint);
	}
}
