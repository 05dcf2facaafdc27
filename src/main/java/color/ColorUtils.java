/*
 * Static colour maths on packed ARGB ints: XYZ to sRGB conversion, alpha compositing, linear
 * blending, alpha replacement and contrast ratio. contrastRatio composites a translucent first
 * colour over the opaque second one, then divides the lighter relativeLuminance by the darker,
 * each offset by 0.05. relativeLuminance linearises sRGB, converts to XYZ in a per-thread scratch
 * array and returns Y scaled to 0..1.
 */
package color;

import android.graphics.Color;

public abstract class ColorUtils {

    /**
     * A three-element scratch array per thread, which relativeLuminance reuses so that calls
     * allocate nothing and threads share no state.
     */
    public static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    public static int xyzToColor(double x, double y, double z) {
        // XYZ inputs are on a 0..100 scale, so dividing by 100 gives linear RGB in 0..1.
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100.0;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100.0;
        double b = (x * 0.0557 + y * -0.204 + z * 1.057) / 100.0;

        // Linear to sRGB gamma
        r = r > 0.0031308 ? Math.pow(r, 0.4166666666666667) * 1.055 - 0.055 : r * 12.92;
        g = g > 0.0031308 ? Math.pow(g, 0.4166666666666667) * 1.055 - 0.055 : g * 12.92;
        b = b > 0.0031308 ? Math.pow(b, 0.4166666666666667) * 1.055 - 0.055 : b * 12.92;

        // Out-of-gamut results are rounded, then clamped to 0..255.
        int red = (int) Math.round(r * 255.0);
        red = red < 0 ? 0 : Math.min(red, 255);
        int green = (int) Math.round(g * 255.0);
        green = green < 0 ? 0 : Math.min(green, 255);
        int blue = (int) Math.round(b * 255.0);
        blue = blue < 0 ? 0 : Math.min(blue, 255);
        return Color.rgb(red, green, blue);
    }

    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        // Integer form of 1 - (1 - bgA)(1 - fgA); for example fg alpha 128 over bg alpha 255 gives
        // 255 - 0 = 255.
        int a = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);

        int r = compositeComponent(Color.red(fg), fgAlpha,
                Color.red(bg), bgAlpha, a);
        int g = compositeComponent(Color.green(fg), fgAlpha,
                Color.green(bg), bgAlpha, a);
        int b = compositeComponent(Color.blue(fg), fgAlpha,
                Color.blue(bg), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    public static int blendColors(float ratio, int c1, int c2) {
        final float inverseRatio = 1f - ratio;
        // A ratio of 0 returns c1 and a ratio of 1 returns c2; channels are truncated, so 0.5
        // between 0 and 255 gives 127.
        float a = (Color.alpha(c1) * inverseRatio) + (Color.alpha(c2) * ratio);
        float r = (Color.red(c1) * inverseRatio) + (Color.red(c2) * ratio);
        float g = (Color.green(c1) * inverseRatio) + (Color.green(c2) * ratio);
        float b = (Color.blue(c1) * inverseRatio) + (Color.blue(c2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public static double contrastRatio(int color1, int color2) {
        if (Color.alpha(color2) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(color2));
        }

        if (Color.alpha(color1) < 255) {
            // If the first color is translucent, composite it over the background color.
            color1 = compositeColors(color1, color2);
        }

        // The 0.05 offset keeps the ratio finite for black: black on white gives 1.05 / 0.05 = 21.
        double luminance1 = relativeLuminance(color1) + 0.05;
        double luminance2 = relativeLuminance(color2) + 0.05;

        // Now return the lighter luminance divided by the darker luminance
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Only the top byte is replaced: 0x80FF0000 with alpha 255 becomes 0xFFFF0000.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static double relativeLuminance(int color) {
        // Luminance is defined in XYZ so we first convert from RGB to XYZ, and return the 'Y'
        double[] outXyz = xyzCache.get();
        if (outXyz == null) {
            outXyz = new double[3];
            xyzCache.set(outXyz);
        }
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final double sr = r / 255.0;
        final double sg = g / 255.0;
        final double sb = b / 255.0;
        // Removes the sRGB gamma so the matrix below works on linear light.
        final double lr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        final double lg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        final double lb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        outXyz[0] = (lr * 0.4124 + lg * 0.3576 + lb * 0.1805) * 100.0;
        outXyz[1] = (lr * 0.2126 + lg * 0.7152 + lb * 0.0722) * 100.0;
        outXyz[2] = (lr * 0.0193 + lg * 0.1192 + lb * 0.9505) * 100.0;
        final double y = outXyz[1];
        return y / 100.0;
    }

    public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        if (a == 0) return 0;
        // Integer division truncates; a == 0, meaning both layers are fully transparent, returns 0
        // instead of dividing by zero.
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }
}
