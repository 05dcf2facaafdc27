/*
 * Draws a radar-style sweep: a rotating translucent wedge, the sweep line with a bright tip, and
 * six fixed blips that flash as the line passes and fade behind it. advanceAnimation turns angle
 * by 42° per step unit, and drawStyle rotates the gradient built by rebuildShaders to that angle
 * each frame. The same angle positions the line, its tip and each blip's brightness, so all three
 * stay in step.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import app.color2.OrbitUtils;
import mathutil.MathUtils;
import util.ColorMath;

public final class PatternSpinner extends BaseReactorDrawable {
	public final Matrix shaderMatrix = new Matrix();
	public SweepGradient sweepShader;
	public float angle = 215f;

	public PatternSpinner(Context ctx){
		super(OrbitUtils.primaryColor(ctx), BaseReactorDrawable.isPowerSaveActive(ctx), OrbitUtils.accentColor(ctx));
	}
	@Override public final void advanceAnimation(float step){
		angle = (angle + 42f * step) % 360f;
	}

	@Override public final void rebuildShaders(){
		// The gradient is transparent for the first 7/9 of the turn, then ramps to its brightest
		// just before 360°. After rotation the glow trails the line at angle and cuts off sharply
		// at it.
		sweepShader = new SweepGradient(centerX, centerY,
			new int[]{
				withAlpha(primaryColor, 0), withAlpha(primaryColor, 0),
				withAlpha(primaryColor, 25), withAlpha(primaryColor, 76),
				withAlpha(primaryColor, 0)
			},
			new float[]{0f, 7f/9f, 8f/9f, 0.998f, 1f});
	}

	@Override public final void drawStyle(Canvas canvas, float intensity){
		shaderMatrix.setRotate(angle, centerX, centerY);
		sweepShader.setLocalMatrix(shaderMatrix);
		fillPaint.setShader(sweepShader);
		fillPaint.setAlpha(clampAlpha(255f * intensity));
		canvas.drawCircle(centerX, centerY, radius * 0.995f, fillPaint);
		fillPaint.setShader(null);

		double ra = Math.toRadians(angle);
		float cos = (float)Math.cos(ra);
		float sin = (float)Math.sin(ra);
		strokePaint.setShader(null);
		strokePaint.setColor(lightColor);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		float sa = ColorMath.strokeAlpha(radius, 0.006f, 1f, strokePaint, intensity, 230f);
		strokePaint.setAlpha(clampAlpha(sa));
		// The line starts 3% out from the centre and ends at 0.995r, the same edge as the wedge
		// and the tip dot.
		float rx = cos * radius;
		float ry = radius * sin;
		canvas.drawLine(centerX + rx * 0.03f, centerY + 0.03f * ry,
			centerX + rx * 0.995f, centerY + ry * 0.995f, strokePaint);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAlpha(clampAlpha(sa));
		canvas.drawCircle(MathUtils.scaleAdd(cos, radius, 0.995f, centerX),
			MathUtils.scaleAdd(sin, radius, 0.995f, centerY), Math.max(1.5f, radius * 0.009f), fillPaint);

		for(float[] point : ORBIT_POINTS){
			// Brightness decays with the angular distance behind the sweep line
			float behind = (angle - point[0]) / 360f;
			// Worked example with angle 215: the point at 205 gives behind ≈ 0.028 and depth ≈
			// 0.87, so it draws large with a white core. The point at 250 gives a fractional part
			// ≈ 0.90 and depth near 0, so it draws small with an accent core.
			float depth = (float)Math.pow(1f - (behind - (float)Math.floor(behind)), 5.0);
			double pa = Math.toRadians(point[0]);
			float px = centerX + (float)Math.cos(pa) * radius * point[1];
			float py = centerY + (float)Math.sin(pa) * radius * point[1];
			fillPaint.setColor(primaryColor);
			fillPaint.setAlpha(clampAlpha(intensity * (30f + depth * 110f)));
			canvas.drawCircle(px, py, Math.max(1.5f, radius * (0.012f + depth * 0.014f)), fillPaint);
			fillPaint.setColor(depth > 0.5f ? Color.WHITE : accentColor);
			fillPaint.setAlpha(clampAlpha(intensity * (90f + depth * 165f)));
			canvas.drawCircle(px, py, Math.max(1f, radius * 0.006f), fillPaint);
		}
	}

	/**
	 * Each entry is {angle in degrees, distance as a fraction of radius}.
	 */
	public static final float[][] ORBIT_POINTS = {
		{20f, 0.44f}, {140f, 0.93f}, {250f, 0.48f},
		{300f, 0.92f}, {75f, 0.87f}, {205f, 0.41f}
	};
}
