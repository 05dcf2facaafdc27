/*
 * Draws a layered reactor face: radial glows, 24 ticks, nine rotating petals, a sweeping highlight
 * band, outer rings with dots, a dark inner well, three spinning inner arcs and a flickering white
 * core. rebuildShaders() builds the paths, tick coordinates and gradients for the current center
 * and radius. drawStyle() layers them back to front each frame, using the angles advanced by
 * advanceAnimation().
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import mathutil.MathUtils;
import util.ColorMath;

public final class GradientReactorStyle extends BaseReactorDrawable {
	public final Path petalFillPath = new Path();
	public final Path petalEdgePath = new Path();
	public final Matrix sweepMatrix = new Matrix();
	public RadialGradient outerGlowShader;
	public RadialGradient middleGlowShader;
	public RadialGradient innerShader;
	public RadialGradient coreShader;
	public SweepGradient sweepShader;
	public float[] tickPoints = new float[0];
	/**
	 * Nonzero starting angles mean static mode still shows a composed pose instead of everything
	 * aligned at zero.
	 */
	public float spinAngle = 14f;
	public float sweepAngle = 205f;

	public GradientReactorStyle(Context context) {
		super(context);
	}

	@Override
	public final void rebuildShaders() {
		petalFillPath.reset();
		petalEdgePath.reset();
		float outer = radius * 0.775f;
		float inner = radius * 0.235f;
		// Left edge points are stored first, then replaced by the right edge for the return trip.
		float[] points = new float[22];
		// Eleven samples run from 0.775 r in to 0.235 r. The petal's center line bends from -90°
		// (straight up) to -32°, and its half-width narrows from 7.6° to 3.2°; at ratio 0.5 it is
		// centered on -61° with a half-width of 5.4°.
		for (int i = 0; i <= 10; i++) {
			float ratio = i / 10f;
			float pointRadius = MathUtils.lerp(outer, inner, ratio, inner);
			float mid = -90f + ratio * 58f;
			float halfAngle = 7.6f - ratio * 4.4f;
			double leftAngle = Math.toRadians(mid - halfAngle);
			double rightAngle = Math.toRadians(mid + halfAngle);
			int index = i * 2;
			points[index] = centerX + (float) Math.cos(leftAngle) * pointRadius;
			points[index + 1] = centerY + (float) Math.sin(leftAngle) * pointRadius;
			float rightX = centerX + (float) Math.cos(rightAngle) * pointRadius;
			float rightY = centerY + (float) Math.sin(rightAngle) * pointRadius;
			if (i == 0) {
				petalFillPath.moveTo(points[0], points[1]);
				petalEdgePath.moveTo(points[0], points[1]);
			} else {
				// The left edge goes into both paths, so petalEdgePath stays an open line along
				// that side only.
				petalFillPath.lineTo(points[index], points[index + 1]);
				petalEdgePath.lineTo(points[index], points[index + 1]);
			}
			points[index] = rightX;
			points[index + 1] = rightY;
		}
		// Tracing the stored right edge back out closes the petal outline for the fill path only.
		for (int i = 10; i >= 0; i--) {
			int index = i * 2;
			petalFillPath.lineTo(points[index], points[index + 1]);
		}
		petalFillPath.close();
		tickPoints = new float[24 * 4];
		for (int tick = 0; tick < 24; tick++) {
			// The 7.5° offset places each tick halfway between 15° steps.
			double angle = Math.toRadians(tick * 15f + 7.5f);
			float cosine = (float) Math.cos(angle);
			float sine = (float) Math.sin(angle);
			int index = tick * 4;
			tickPoints[index] = centerX + cosine * radius * 0.805f;
			tickPoints[index + 1] = centerY + sine * radius * 0.805f;
			tickPoints[index + 2] = centerX + cosine * radius * 0.862f;
			tickPoints[index + 3] = centerY + sine * radius * 0.862f;
		}
		outerGlowShader = new RadialGradient(centerX, centerY, radius, new int[]{
			withAlpha(deepColor, 64), withAlpha(deepColor, 46), withAlpha(deepColor, 24),
			withAlpha(deepColor, 9), withAlpha(primaryColor, 0)
		}, new float[]{0f, 0.32f, 0.60f, 0.84f, 1f}, Shader.TileMode.CLAMP);
		middleGlowShader = new RadialGradient(centerX, centerY, radius * 0.78f, new int[]{
			withAlpha(deepColor, 120), withAlpha(deepColor, 66), withAlpha(deepColor, 22),
			withAlpha(primaryColor, 0)
		}, new float[]{0f, 0.42f, 0.74f, 1f}, Shader.TileMode.CLAMP);
		innerShader = new RadialGradient(centerX, centerY, radius * 0.225f, new int[]{
			0x8a000000, 0x66000000, 0x14000000
		}, new float[]{0f, 0.72f, 1f}, Shader.TileMode.CLAMP);
		coreShader = new RadialGradient(centerX, centerY, radius * 0.100f, new int[]{
			Color.WHITE, withAlpha(Color.WHITE, 190), withAlpha(deepColor, 0)
		}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP);
		// The sweep is transparent up to 0.62 of a turn, peaks in light color at 0.80, and fades
		// out by 0.98, giving one bright band that the local matrix rotates.
		sweepShader = new SweepGradient(centerX, centerY, new int[]{
			withAlpha(primaryColor, 0), withAlpha(primaryColor, 0),
			withAlpha(lightColor, 70), withAlpha(primaryColor, 0)
		}, new float[]{0f, 0.62f, 0.80f, 0.98f});
	}

	@Override
	public final void advanceAnimation(float delta) {
		spinAngle = (spinAngle + delta * 84f) % 360f;
		// Java's % keeps the sign, so sweepAngle decreases from 205 and can go negative, staying
		// above -360.
		sweepAngle = (sweepAngle - delta * 26f) % 360f;
	}

	@Override
	public final void drawStyle(Canvas canvas, float alpha) {
		// Breathing ranges from 0.72 to 1.0. The outer glow uses only a tenth of that swing.
		float breathing = 0.86f + 0.14f * (float) Math.sin(phase * 1.1f);
		fillPaint.setShader(outerGlowShader);
		fillPaint.setAlpha(clampAlpha(255f * alpha * (0.90f + 0.10f * breathing)));
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		fillPaint.setShader(middleGlowShader);
		fillPaint.setAlpha(clampAlpha(255f * alpha * breathing));
		canvas.drawCircle(centerX, centerY, radius * 0.78f, fillPaint);
		fillPaint.setShader(null);
		strokePaint.setShader(null);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.014f, 1f, strokePaint, alpha, 85f)));
		canvas.drawLines(tickPoints, strokePaint);
		int saved = canvas.save();
		canvas.rotate(spinAngle, centerX, centerY);
		// Nine cumulative 40° turns cover the full circle, so the petals spin together by
		// spinAngle.
		for (int petal = 0; petal < 9; petal++) {
			if (petal > 0) {
				// Each petal is drawn as a translucent fill, a stroked outline over the same fill
				// path, then a brighter line along one edge.
				canvas.rotate(40f, centerX, centerY);
			}
			fillPaint.setColor(deepColor);
			fillPaint.setAlpha(clampAlpha(66f * alpha));
			canvas.drawPath(petalFillPath, fillPaint);
			strokePaint.setColor(primaryColor);
			strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.011f, 1f, strokePaint, alpha, 150f)));
			canvas.drawPath(petalFillPath, strokePaint);
			strokePaint.setColor(lightColor);
			strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.016f, 1f, strokePaint, alpha, 185f)));
			canvas.drawPath(petalEdgePath, strokePaint);
		}
		canvas.restoreToCount(saved);
		sweepMatrix.setRotate(sweepAngle, centerX, centerY);
		sweepShader.setLocalMatrix(sweepMatrix);
		strokePaint.setShader(sweepShader);
		// A stroke 0.54 r wide centered on 0.505 r covers 0.235 r to 0.775 r, the same span as the
		// petals.
		strokePaint.setStrokeWidth(radius * 0.54f);
		strokePaint.setAlpha(clampAlpha(255f * alpha));
		canvas.drawCircle(centerX, centerY, radius * 0.505f, strokePaint);
		strokePaint.setShader(null);
		strokePaint.setColor(primaryColor);
		strokePaint.setStrokeWidth(radius * 0.034f);
		strokePaint.setAlpha(clampAlpha(190f * alpha));
		canvas.drawCircle(centerX, centerY, radius * 0.905f, strokePaint);
		fillPaint.setColor(accentLightColor);
		fillPaint.setAlpha(clampAlpha(170f * alpha));
		for (int tick = 0; tick < 12; tick++) {
			double angle = Math.toRadians(tick * 30f + 15f);
			canvas.drawCircle(
				MathUtils.scaleAdd((float) Math.cos(angle), radius, 0.948f, centerX),
				MathUtils.scaleAdd((float) Math.sin(angle), radius, 0.948f, centerY),
				Math.max(1f, radius * 0.014f), fillPaint);
		}
		// This thin ring reuses the primary color set for the 0.905 r ring.
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, alpha, 70f)));
		canvas.drawCircle(centerX, centerY, radius * 0.982f, strokePaint);
		fillPaint.setShader(innerShader);
		fillPaint.setAlpha(clampAlpha(255f * alpha));
		// The dark gradient well is drawn after the petals and sweep so it darkens their inner
		// ends.
		canvas.drawCircle(centerX, centerY, radius * 0.225f, fillPaint);
		fillPaint.setShader(null);
		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.018f, 1f, strokePaint, alpha, 185f)));
		canvas.drawCircle(centerX, centerY, radius * 0.218f, strokePaint);
		saved = canvas.save();
		canvas.rotate(spinAngle, centerX, centerY);
		float arcRadius = radius * 0.152f;
		arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
		// Round caps and a width of at least 1 px keep the short inner arcs visible at small
		// sizes.
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(Math.max(1f, radius * 0.020f));
		strokePaint.setColor(lightColor);
		strokePaint.setAlpha(clampAlpha(140f * alpha));
		for (int segment = 0; segment < 3; segment++) {
			// Three 64° arcs spaced 120° apart leave 56° gaps and turn with spinAngle.
			canvas.drawArc(arcBounds, segment * 120f, 64f, false, strokePaint);
		}
		canvas.restoreToCount(saved);
		// Flicker stays between 0.8 and 1.0. Multiplying two sines at unrelated rates makes the
		// variation irregular.
		float flicker = 0.9f + 0.10f * (float) Math.sin(phase * 5.7f) * (float) Math.sin(phase * 2.3f);
		fillPaint.setShader(coreShader);
		fillPaint.setAlpha(clampAlpha(255f * alpha * flicker));
		canvas.drawCircle(centerX, centerY, radius * 0.100f, fillPaint);
		fillPaint.setShader(null);
	}
}
