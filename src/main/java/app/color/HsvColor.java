/*
 * Pairs a touch position with an HSV color and its packed ARGB int, which setHsv replaces
 * together; withValue gives the same hue and saturation at another value.
 */
package app.color;

import android.graphics.Color;

public final class HsvColor {

	/**
	 * X coordinate
	 */
	public float touchX;
	/**
	 * Y coordinate
	 */
	public float touchY;

	public final float[] hsv;
	/**
	 * HSV color
	 */
	public int color;
	/**
	 * copy of hsv with its value component replaced
	 */
	public float[] mAlphaHsv;

	public HsvColor(float x, float y, float[] hsv) {
		// The object owns this array, so the caller's array is copied, not kept.
		this.hsv = new float[3];
		setHsv(x, y, hsv);
	}
	public float[] withValue(float a) {
		final float[] h = hsv;
		// Allocated once and reused: each call overwrites the array returned by the previous call.
		if (mAlphaHsv == null) {
			mAlphaHsv = h.clone();
		}

		float[] hsv = mAlphaHsv;
		hsv[0] = h[0];
		hsv[1] = h[1];
		hsv[2] = a;
		return hsv;
	}

	public void setHsv(float x, float y, float[] hsv) {
		touchX = x;
		touchY = y;

		final float[] hs = hsv;
		float[] h = this.hsv;
		h[0] = hs[0];
		h[1] = hs[1];
		h[2] = hs[2];

		color = Color.HSVToColor(h);
	}
}
