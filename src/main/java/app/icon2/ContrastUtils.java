package app.icon2;

import android.content.Context;
import android.graphics.Color;

import app.color2.OrbitUtils;
import color.ColorUtils;

import java.util.HashMap;

/**
 * Ensures text is readable. Returns the requested color if it already has
 * good contrast against the card background, otherwise adjusts brightness
 * (keeping the hue) until it does. Results are cached per color/background
 * pair.
 */
public abstract class ContrastUtils {

	public static final HashMap cache = new HashMap();

	private static final double MIN = 7.0;

	public static int readableColor(Context context, int color) {
		if (context == null) return color;
		try {
			int bg;
			int overlay = OrbitUtils.getIconBackground(context);
			// Overlays 4 to 7 use the accent color as the background. All others composite the
			// card color over the accent.
			boolean warm = (overlay == 4 || overlay == 5 || overlay == 6 || overlay == 7);
			if (warm) {
				bg = OrbitUtils.getAccentColor(context);
			} else {
				bg = ColorUtils.compositeColors(OrbitUtils.getCardColor(OrbitUtils.getOrbitTone(context), OrbitUtils.getColor1(context)),
							OrbitUtils.getAccentColor(context));
			}

			// The mask keeps a negative background from sign-extending into the high half. For
			// example, bg 0xFF000000 would otherwise become 0xFFFFFFFFFF000000 and overwrite the
			// color bits.
			long key = (((long)color) << 32) | (bg & 0xFFFFFFFFL);
			synchronized (cache) {
				Integer hit = (Integer)cache.get(key);
				if (hit != null) return hit.intValue();
			}

			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			boolean tone2 = OrbitUtils.isToneTwo(context);
			int alpha = Color.alpha(color);

			int out;
			if (ColorUtils.contrastRatio(color, bg) >= MIN) {
				// Already readable. Outside tone two, a near-neutral color is
				// desaturated a little more and set to full brightness.
				if (!tone2 && hsv[1] <= 0.35f) {
					hsv[1] = hsv[1] * 0.72f;
					hsv[2] = 1.0f;
				}
				out = Color.HSVToColor(alpha, hsv);
			} else {
				// Too close to the background. Nudge mainly the value so the hue
				// survives while contrast recovers. Saturated colors are first
				// raised to at least 0.55 saturation; once the value is clamped,
				// saturation is lowered step by step, but not below 0.45.
				if (hsv[1] > 0.25f) {
					hsv[1] = Math.max(hsv[1], 0.55f);
				}
				out = Color.HSVToColor(alpha, hsv);
				// The loop is capped at 64 steps of 0.02, so the result can still fall short of
				// MIN. It is cached anyway.
				for (int i = 0; i < 64 && ColorUtils.contrastRatio(out, bg) < MIN; i++) {
					if (tone2 ? hsv[2] <= 0.06f : hsv[2] >= 1.0f) {
						if (!(hsv[1] > 0.45f)) break;
						hsv[1] = Math.max(0.45f, hsv[1] - 0.02f);
					} else {
						hsv[2] = tone2 ? Math.max(0.06f, hsv[2] - 0.02f) : Math.min(1.0f, hsv[2] + 0.02f);
					}
					out = Color.HSVToColor(alpha, hsv);
				}
			}

			synchronized (cache) {
				// Clearing the whole map once it passes 64 entries keeps memory bounded.
				if (cache.size() > 64) cache.clear();
				cache.put(key, out);
			}
			return out;
		} catch (Exception e) {}
		return color;
	}
}
