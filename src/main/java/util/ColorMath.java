package util;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

import java.util.Map;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Small helpers shared by many screens: colour channel blending, joined strings, stroke setup for
 * the drawn dials and one-line preference writes.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /**
     * start + delta * fraction, cut to an int. For colour channels delta is (to - from), so
     * fraction 0 gives from and 1 gives to. For example lerp(255 - 100, 0.6f, 100) is 193.
     */
    public static int lerp(int delta, float fraction, int start) {
        return ((int) (delta * fraction)) + start;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends both parts to the builder and returns its whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * A builder holding both parts, for callers that append more.
     */
    public static StringBuilder builder(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }

    /**
     * The prefix followed by the number, e.g. "negative size: -3".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /**
     * Sets the paint's stroke width to radius * widthFactor, at least minWidth, and returns
     * level * scale (an alpha or a length for the caller).
     */
    public static float strokeAlpha(float radius, float widthFactor, float minWidth, Paint paint, float level, float scale) {
        paint.setStrokeWidth(Math.max(radius * widthFactor, minWidth));
        return level * scale;
    }

    /**
     * inset * factor + size, cut to an int.
     */
    public static int sizeWithInset(float inset, float factor, float size) {
        return (int) (inset * factor + size);
    }

    /**
     * The position of cell number index: start + cell * index, rounded.
     */
    public static int roundedOffset(float cell, int index, float start) {
        return Math.round(cell * index + start);
    }

    /**
     * Puts two key/value pairs in one call.
     */
    public static void putPair(int firstValue, Map map, String firstKey, int secondValue, String secondKey) {
        map.put(firstKey, Integer.valueOf(firstValue));
        map.put(secondKey, Integer.valueOf(secondValue));
    }

    /**
     * Writes one boolean to the launcher preferences.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        MainActivity.getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * from blended toward to by ratio (0 keeps from, 1 gives to), alpha included.
     */
    public static int blendColors(float ratio, int from, int to) {
        return ColorUtils.blendARGB(from, to, ratio);
    }

    /**
     * The colour's relative luminance, 0 for black to 1 for white.
     */
    public static double relativeLuminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }
}
