/*
 * Maps an animation fraction onto a curve of samples spaced 1/(n-1) apart. Inputs at or beyond 0
 * and 1 return exactly 0 and 1, whatever the end samples hold.
 */
package app.launcher.anim;

import android.view.animation.Interpolator;

import s0.MathUtils;

// Interpolates linearly between evenly spaced sample values.
public abstract class KeyframeInterpolator implements Interpolator {

	public final float[] values;
	public final float step;

	public KeyframeInterpolator(float[] values) {
		this.values = values;
		// Needs at least two samples. With five samples the step is 0.25.
		step = 1f / (values.length - 1);
	}

	@Override
	public final float getInterpolation(float t) {
		if (t >= 1.0f)
			return 1.0f;
		if (t <= 0.0f)
			return 0.0f;

		float[] values = this.values;
		// The min keeps index+1 inside the array. Example: with five samples and t = 0.6, index is
		// 2 and offset becomes (0.6 - 0.5) / 0.25 = 0.4.
		int index = Math.min((int) ((values.length - 1) * t), values.length - 2);
		float stepSize = step;
		float start = values[index];
		float end = values[index + 1];
		float offset = (t - (index * stepSize)) / stepSize;
		return MathUtils.interpolate(end, start, offset, start);
	}
}
