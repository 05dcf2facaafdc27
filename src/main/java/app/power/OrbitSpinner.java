/*
 * Draws a layered hexagonal dial. The layers are a soft hub glow, fixed rings with six tick arcs,
 * a clockwise layer with pulsing heat arcs and an outer hexagon, a counter-clockwise layer with a
 * middle hexagon, spokes and inward-sliding dots, and a glowing inner core. rebuildShaders
 * precomputes the hexagon paths, spoke endpoints and radial gradients from centerX, centerY and
 * radius, and drawStyle only reads them, so geometry stays stale until it runs again.
 * advanceAnimation drives rotation, counterRotation and phase2, while the inherited phase makes
 * the gradient alphas breathe.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import mathutil.MathUtils;
import util.ColorMath;

public final class OrbitSpinner extends BaseReactorDrawable {
	public final Path middlePath = new Path();
	public final Path innerPath = new Path();
	public final Path outerPath = new Path();
	public RadialGradient coreShader;
	public RadialGradient hubShader;
	public RadialGradient innerGlowShader;
	/**
	 * Cycle position in [0, 1) that drives both the heat-arc pulse and the inward dot motion.
	 */
	public float phase2 = 0.3f;
	public float[] spokeLines = new float[0];
	/**
	 * Rotation angles in degrees for the two spinning layers, which turn in opposite directions.
	 */
	public float counterRotation = -22f;
	public float rotation = 8f;

	public OrbitSpinner(Context ctx){ super(ctx); }

	@Override public final void advanceAnimation(float step){
		rotation = (rotation + 8f*step) % 360f;
		// Java's % keeps the dividend's sign, so once negative this stays in (-360, 0], which
		// canvas.rotate accepts as is.
		counterRotation = (counterRotation - 12f*step) % 360f;
		phase2 += 0.55f * step;
		// Subtracting the floor keeps phase2 in [0, 1), so it can be read directly as a cycle
		// position.
		phase2 -= (float)Math.floor(phase2);
	}

	@Override public final void rebuildShaders(){
		buildHexagon(outerPath, radius * 0.80f, -90f);
		buildHexagon(middlePath, radius * 0.66f, -60f);
		buildHexagon(innerPath, radius * 0.24f, -90f);

		// Each spoke takes four floats (x0, y0, x1, y1), the layout drawLines expects, so six
		// spokes need 24.
		spokeLines = new float[24];
		for(int i=0; i<6; i++){
			// Spokes point at the middle hexagon's vertices (its -60° start). They run from 0.64r,
			// just inside that hexagon, to 0.345r, just outside the inner ring at 0.335r.
			double a = Math.toRadians(-60 + i*60);
			float x = (float)Math.cos(a);
			float y = (float)Math.sin(a);
			spokeLines[i*4] = centerX + x * radius * 0.64f;
			spokeLines[i*4+1] = centerY + y * radius * 0.64f;
			spokeLines[i*4+2] = centerX + x * radius * 0.345f;
			spokeLines[i*4+3] = centerY + y * radius * 0.345f;
		}

		hubShader = new RadialGradient(centerX, centerY, radius,
			new int[]{
				withAlpha(deepColor, 68), withAlpha(deepColor, 50), withAlpha(deepColor, 26),
				withAlpha(deepColor, 10), withAlpha(primaryColor, 0)
			},
			new float[]{0f, 0.30f, 0.58f, 0.82f, 1f}, Shader.TileMode.CLAMP);
		innerGlowShader = new RadialGradient(centerX, centerY, radius * 0.30f,
			new int[]{
				withAlpha(0xFFFFFFFF, 225), withAlpha(deepColor, 185),
				withAlpha(deepColor, 64), withAlpha(primaryColor, 0)
			},
			new float[]{0f, 0.34f, 0.68f, 1f}, Shader.TileMode.CLAMP);
		coreShader = new RadialGradient(centerX, centerY, radius * 0.13f,
			new int[]{0xFFFFFFFF, withAlpha(0xFFFFFFFF, 195), withAlpha(deepColor, 0)},
			new float[]{0f, 0.44f, 1f}, Shader.TileMode.CLAMP);
	}

	@Override public final void drawStyle(Canvas canvas, float intensity){
		fillPaint.setShader(hubShader);
		// The hub alpha breathes between 76% and 100% of intensity with the inherited phase.
		fillPaint.setAlpha(clampAlpha(255f * intensity * (0.88f + (float)Math.sin(phase * 0.9f) * 0.12f)));
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		fillPaint.setShader(null);

		strokePaint.setShader(null);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.008f, 1f, strokePaint, intensity, 65f)));
		canvas.drawCircle(centerX, centerY, radius * 0.975f, strokePaint);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.018f, 1f, strokePaint, intensity, 150f)));
		canvas.drawCircle(centerX, centerY, radius * 0.905f, strokePaint);

		float coolR = radius * 0.905f;
		arcBounds.set(centerX - coolR, centerY - coolR, centerX + coolR, centerY + coolR);
		strokePaint.setStrokeWidth(radius * 0.036f);
		strokePaint.setAlpha(clampAlpha(215f * intensity));
		// Six 14° ticks centred on multiples of 60°; e.g. i=0 spans -7° to 7°.
		for(int i=0; i<6; i++) canvas.drawArc(arcBounds, i*60f - 7f, 14f, false, strokePaint);

		// Saving here and restoring to this count confines the rotation to this layer.
		int save = canvas.save();
		canvas.rotate(rotation, centerX, centerY);
		float outerHeatR = radius * 0.735f;
		arcBounds.set(centerX - outerHeatR, centerY - outerHeatR, centerX + outerHeatR, centerY + outerHeatR);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(radius * 0.045f);
		for(int i=0; i<6; i++){
			// The fractional part of offset is how far the pulse has moved past segment i. E.g.
			// phase2 = 0.5 gives energy 1.0 for i=3, about 0.56 for i=2 and about 0.15 for i=4, so
			// one bright pulse steps from segment to segment.
			float offset = phase2 - (float)i / 6f;
			float energy = (float)Math.pow(1f - (offset - (float)Math.floor(offset)), 4.0) * 0.85f + 0.15f;
			// Only segments above 0.55 energy are tinted toward white, by up to 30% at full
			// energy.
			int segColor = energy > 0.55f ? blendWithWhite(deepColor, energy * 0.30f) : deepColor;
			strokePaint.setColor(segColor);
			strokePaint.setAlpha(clampAlpha(intensity * (35f + energy * 200f)));
			// Each 34° arc is centred at i·60° − 90°, the same angles as the outer hexagon's
			// vertices.
			canvas.drawArc(arcBounds, i*60f - 107f, 34f, false, strokePaint);
		}

		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.024f, 1f, strokePaint, intensity, 175f)));
		canvas.drawPath(outerPath, strokePaint);
		fillPaint.setColor(accentLightColor);
		fillPaint.setAlpha(clampAlpha(intensity * 210f));
		// The dots sit on the outer hexagon's vertices, using the same -90° start and 0.80r. They
		// are drawn in the rotated frame, so they turn with the hexagon.
		for(int i=0; i<6; i++){
			double a = Math.toRadians(-90 + i*60);
			canvas.drawCircle(MathUtils.scaleAdd((float)Math.cos(a), radius, 0.80f, centerX),
				MathUtils.scaleAdd((float)Math.sin(a), radius, 0.80f, centerY),
				Math.max(1f, radius * 0.020f), fillPaint);
		}
		canvas.restoreToCount(save);

		save = canvas.save();
		canvas.rotate(counterRotation, centerX, centerY);
		strokePaint.setColor(primaryColor);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.016f, 1f, strokePaint, intensity, 120f)));
		canvas.drawPath(middlePath, strokePaint);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.011f, 1f, strokePaint, intensity, 100f)));
		canvas.drawLines(spokeLines, strokePaint);
		fillPaint.setColor(accentLightColor);
		for(int i=0; i<6; i++){
			// Each dot's orbit value runs from 0 to 1 at 1.6 times phase2's rate, offset by i/6 so
			// the dots are staggered. Its radius moves inward from 0.64r to 0.345r while its alpha
			// rises from 80 to 240 times intensity, then it jumps back out.
			float orbit = ((i / 6f) + phase2 * 1.6f);
			orbit -= (float)Math.floor(orbit);
			float r = radius * (0.64f - orbit * 0.295f);
			// These are the same angles as the spokes in the same rotated frame, so each dot
			// slides along its spoke.
			double a = Math.toRadians(i*60 - 60);
			fillPaint.setAlpha(clampAlpha(intensity * (80f + orbit * 160f)));
			canvas.drawCircle(centerX + (float)Math.cos(a) * r, centerY + (float)Math.sin(a) * r,
				Math.max(1f, radius * 0.017f), fillPaint);
		}
		canvas.restoreToCount(save);

		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.010f, 1f, strokePaint, intensity, 90f)));
		canvas.drawCircle(centerX, centerY, radius * 0.335f, strokePaint);
		fillPaint.setShader(innerGlowShader);
		fillPaint.setAlpha(clampAlpha(255f * intensity * (0.94f + (float)Math.sin(phase * 1.7f) * 0.06f)));
		canvas.drawCircle(centerX, centerY, radius * 0.30f, fillPaint);
		fillPaint.setShader(null);

		strokePaint.setColor(lightColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.020f, 1f, strokePaint, intensity, 205f)));
		canvas.drawPath(innerPath, strokePaint);
		fillPaint.setShader(coreShader);
		// The core flicker's 0.1 amplitude is itself scaled by a slower sine, so the flicker grows
		// and fades.
		fillPaint.setAlpha(clampAlpha(255f * intensity * (0.9f + (float)Math.sin(phase * 6f) * 0.1f * (float)Math.sin(phase * 2.2f))));
		canvas.drawCircle(centerX, centerY, radius * 0.13f, fillPaint);
		fillPaint.setShader(null);
	}

	/**
	 * Rebuilds path as a closed hexagon around the centre. startDegrees sets the first vertex's
	 * angle, and each later vertex is 60° further on.
	 */
	public final void buildHexagon(Path path, float hexRadius, float startDegrees){
		path.reset();
		for(int i=0; i<6; i++){
			double a = Math.toRadians(i*60 + startDegrees);
			float x = centerX + (float)Math.cos(a) * hexRadius;
			float y = centerY + (float)Math.sin(a) * hexRadius;
			if(i == 0) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		path.close();
	}
}
