/*
 * Draws a closed Lissajous figure inside a faint ring, with a short bright trail and a glowing
 * head moving along it. advanceAnimation moves only headPhase, while the figure's horizontal skew
 * follows the inherited phase, so both paths are resampled on every drawStyle call. curveX and
 * curveY map a parameter t to canvas coordinates. The curve, the trail and the head position all
 * go through them, so the three always lie on the same figure.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import mathutil.MathUtils;
import util.ColorMath;

// Lissajous curve with a bright head travelling along it
public final class LissajousSpinner extends BaseReactorDrawable {
	public final Path curvePath = new Path();
	public final Path trailPath = new Path();
	/**
	 * Curve parameter of the head in radians. Wrapping by 2π is a whole period of both sin(3t) and
	 * sin(2t), so the wrap causes no visible jump.
	 */
	public float headPhase = 2f;

	public LissajousSpinner(Context ctx){ super(ctx); }

	@Override public final void advanceAnimation(float step){
		headPhase += step * 1.4f;
		if(headPhase > 6.2831855f) headPhase -= 6.2831855f;
	}

	@Override public final void rebuildShaders(){}

	@Override public final void drawStyle(Canvas canvas, float intensity){
		// Offsets the x wave by at most ±0.35 rad, slowly morphing the figure's shape over time.
		float skew = (float)Math.sin(phase * 0.21f) * 0.35f;
		curvePath.rewind();
		// 241 samples cover t in [0, 2π]. With frequencies 3 and 2 the last point equals the
		// first, so the figure closes without close().
		for(int i=0; i<=240; i++){
			float t = i * 6.2831855f / 240f;
			if(i == 0) curvePath.moveTo(curveX(t, skew), curveY(t));
			else curvePath.lineTo(curveX(t, skew), curveY(t));
		}
		trailPath.rewind();
		for(int i=0; i<=40; i++){
			// The trail spans the 0.9 rad of t just behind the head, e.g. headPhase 0.5 gives t
			// from -0.4 to 0.5. Negative t is fine because only sines of t are used.
			float t = i * 0.9f / 40f + (headPhase - 0.9f);
			if(i == 0) trailPath.moveTo(curveX(t, skew), curveY(t));
			else trailPath.lineTo(curveX(t, skew), curveY(t));
		}
		strokePaint.setShader(null);
		fillPaint.setShader(null);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setColor(primaryColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.01f, 1f, strokePaint, intensity, 140f)));
		canvas.drawCircle(centerX, centerY, radius * 0.98f, strokePaint);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, intensity, 105f)));
		canvas.drawPath(curvePath, strokePaint);
		strokePaint.setColor(lightColor);
		strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.02f, 1.5f, strokePaint, intensity, 250f)));
		canvas.drawPath(trailPath, strokePaint);
		float headX = curveX(headPhase, skew);
		float headY = curveY(headPhase);
		// The head is a larger translucent accent disc with a smaller white core drawn on top, so
		// the core must come second to stay visible.
		fillPaint.setColor(accentColor);
		fillPaint.setAlpha(clampAlpha(120f * intensity));
		canvas.drawCircle(headX, headY, Math.max(2f, radius * 0.07f), fillPaint);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAlpha(clampAlpha(intensity * 240f));
		canvas.drawCircle(headX, headY, Math.max(1.5f, radius * 0.03f), fillPaint);
	}

	public float curveX(float t, float skew){
		return MathUtils.scaleAdd((float)Math.sin(t * 3f + skew), radius, 0.78f, centerX);
	}

	public float curveY(float t){
		return MathUtils.scaleAdd((float)Math.sin(t * 2f), radius, 0.78f, centerY);
	}
}
