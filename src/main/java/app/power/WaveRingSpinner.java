/*
 * Draws two closed wavy rings: an outline with 24 lobes whose height swells in three places, and a
 * fainter 19-lobe ripple. Both are resampled each frame from wavePhase, which advanceAnimation
 * advances, so rebuildShaders has nothing to prepare. The ripple is drawn first and the outline
 * over it.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.color2.OrbitUtils;
import mathutil.MathUtils;
import util.ColorMath;

// Ring outline modulated by travelling sine waves
public final class WaveRingSpinner extends BaseReactorDrawable {
	public final Path outlinePath = new Path();
	public final Path ripplePath = new Path();
	public float wavePhase = 1.2f;

	public WaveRingSpinner(Context ctx){
		super(OrbitUtils.primaryColor(ctx), BaseReactorDrawable.isPowerSaveActive(ctx), OrbitUtils.accentColor(ctx));
	}

	@Override public final void advanceAnimation(float step){
		wavePhase += step * 2.6f;
		// Keeps wavePhase bounded so float precision holds.
		// 20π is a whole number of periods of every wave term below.
		if(wavePhase > (float)(Math.PI * 20.0)) wavePhase -= (float)(Math.PI * 20.0);
	}

	@Override public final void rebuildShaders(){}

	@Override public final void drawStyle(Canvas canvas, float intensity){
		outlinePath.rewind();
		ripplePath.rewind();
		// One sample per degree. i=360 repeats the start point, and close() seals the seam.
		for(int i=0; i<=360; i++){
			double a = i * 0.017453292519943295;
			float cos = (float)Math.cos(a);
			float sin = (float)Math.sin(a);
			// swell ranges from 0.2 to 1.0, so the 24-lobe amplitude varies around the ring in
			// three peaks that drift with wavePhase.
			float swell = (float)Math.sin(3.0 * a + wavePhase * 0.4f) * 0.4f + 0.6f;
			float outerR = MathUtils.mulAddScale(swell * 0.075f, (float)Math.sin(24.0 * a + wavePhase), 0.915f, radius);
			// The minus sign makes the 19 ripple lobes travel opposite to the outline's lobes.
			float rippleR = MathUtils.mulAddScale((float)Math.sin(a * 19.0 - wavePhase * 0.7f), 0.0375f, 0.915f, radius);
			if(i == 0){
				outlinePath.moveTo(cos * outerR + centerX, outerR * sin + centerY);
				ripplePath.moveTo(cos * rippleR + centerX, sin * rippleR + centerY);
			} else {
				outlinePath.lineTo(cos * outerR + centerX, outerR * sin + centerY);
				ripplePath.lineTo(cos * rippleR + centerX, sin * rippleR + centerY);
			}
		}
		outlinePath.close();
		ripplePath.close();
		strokePaint.setShader(null);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.0035f, 1f, strokePaint, intensity, 90f)));
		// The dim ripple goes first so the brighter outline paints over it where they cross.
		canvas.drawPath(ripplePath, strokePaint);
		strokePaint.setColor(lightColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.005f, 1f, strokePaint, intensity, 225f)));
		canvas.drawPath(outlinePath, strokePaint);
	}
}
