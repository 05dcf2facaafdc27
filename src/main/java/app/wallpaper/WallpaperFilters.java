/*
 * Builds tint palettes from the current theme, applies them to bitmaps, and provides the bitmap
 * helpers the wallpaper code chains together. getPalette reads the tone and two colours from
 * OrbitUtils and passes them to createPalette, which picks a recipe per mode, mostly through
 * makeFilterPalette, adjustSaturation and shiftHue. applyTint stretches each pixel's luminance
 * across the image's own min–max range and maps it onto the palette's shadow-to-highlight ramp.
 * applyTint, blurBitmap, centerCrop and limitSize return their input when they cannot produce a
 * new bitmap.
 */
package app.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import zennotec.launcher.evviro.R;

import color.ColorUtils;

import util.ColorMath;

import app.color2.OrbitUtils;

import mathutil.MathUtils;

public abstract class WallpaperFilters {
    /**
     * Valid modes are 0 through 7. Mode 4 has no named constant but is handled as a literal in
     * createPalette and getModeLabelRes.
     */
    static final int MODE_SECONDARY = 0;
    static final int MODE_SHADES = 1;
    static final int MODE_COMPLEMENTARY = 2;
    static final int MODE_TRIADIC = 3;
    static final int MODE_DESATURATED = 5;
    static final int MODE_DARK_TONED = 6;
    static final int MODE_ORBIT_MONO = 7;

    /**
     * Hue offsets in degrees, indexed by tone, so tone must be 0, 1 or 2 wherever these are read.
     */
    public static final float[] hueShifts = new float[]{30f, 25f, 15f};
    /**
     * The luma weights sum to 1, so luminance stays within 0–1.
     */
    private static final float LUMINANCE_WEIGHT_R = 0.299f;
    private static final float LUMINANCE_WEIGHT_G = 0.587f;
    private static final float LUMINANCE_WEIGHT_B = 0.114f;
    /**
     * Capped to 25 where it is used, the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 20f;

    public static FilterPalette createPalette(int tone, int primaryColor, int secondaryColor, int mode) {
        int normalizedMode = normalizeMode(mode);
        // Shades means no tint; the null palette makes applyFilter skip tinting and makes persist
        // store black and white.
        if (normalizedMode == MODE_SHADES) {
            return null;
        }
        // Alpha is forced to full before any hue, saturation or blend step.
        int secondary = opaque(secondaryColor);
        int primary = opaque(primaryColor);
        return switch (normalizedMode) {
            case MODE_COMPLEMENTARY ->
                    makeFilterPalette(tone, shiftHue(secondary, hueShifts[tone]), secondary, true);
            case MODE_TRIADIC -> makeFilterPalette(tone, primary, secondary, false);
            case 4 ->
                    makeFilterPalette(tone, adjustSaturation(shiftHue(secondary, 180f), 0.85f), secondary, false);
            case MODE_DESATURATED -> {
                int neutralRamp = adjustSaturation(secondary, 1f);
                float neutralLift = Math.max(0f, Math.min(1f, 0.10f));
                neutralRamp = ColorUtils.blendColors(neutralLift, neutralRamp, Color.WHITE);
                // Tone 2 skips the near-black shadow and uses the theme-blended ramp instead.
                if (tone == 2) {
                    yield makeFilterPalette(tone, adjustSaturation(secondary, 1f), secondary, false);
                }
                // Near-black shadow with the lifted ramp as highlight
                yield new FilterPalette(0xFF050505, false, neutralRamp);
            }
            case MODE_DARK_TONED -> {
                int deep = adjustSaturation(secondary, -0.7f);
                // The same desaturated colour feeds both ends; makeFilterPalette still processes
                // the shadow and highlight ends differently. A delta of -0.7 keeps 30% of the
                // saturation.
                yield makeFilterPalette(tone, deep, deep, false);
            }
            case MODE_ORBIT_MONO -> {
                int monoPrimary = OrbitUtils.getToneBackgroundColor(tone);
                int monoSecondary = OrbitUtils.getPaletteColor(tone);
                // Tone 2 puts the tone background at the shadow end; other tones move it to the
                // highlight end.
                if (tone == 2) {
                    yield new FilterPalette(monoPrimary, false, monoSecondary);
                }
                yield new FilterPalette(monoSecondary, false, monoPrimary);
            }
            // After normalization only mode 0 reaches this branch.
            default -> makeFilterPalette(tone, shiftHue(secondary, hueShifts[tone]), secondary, false);
        };
    }

    public static FilterPalette getPalette(Context context_, int mode) {
        // A null context returns null, which applyFilter and persist treat like the shades mode.
        if (null == context_) return null;
        return createPalette(OrbitUtils.getOrbitTone(context_),
                OrbitUtils.getColor1(context_),
                OrbitUtils.getColor3(context_),
                mode);
    }

    public static Bitmap applyTint(Bitmap bitmap, int primaryColor, int secondaryColor,
                                   boolean invert, float strength) {
        // Null or recycled input, or a strength at or below zero, returns the same instance.
        // Otherwise the result is a new opaque ARGB_8888 bitmap, and the input is left unchanged.
        if (null == bitmap || bitmap.isRecycled()) return bitmap;
        if (strength <= 0f) return bitmap;
        float clampedStrength = strength > 1f ? 1f : strength;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) return bitmap;
        // The full pixel array is width times height ints; 720×1280 takes about 3.7 MB.
        int[] pixels = new int[width * height];
        try {
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception | OutOfMemoryError e) {
            return bitmap;
        }
        float minLum = 1f;
        float maxLum = 0f;
        // This first pass finds the image's own luminance range so the ramp is stretched over it.
        for (int value : pixels) {
            float l = luminance(value);
            if (l < minLum) minLum = l;
            if (l > maxLum) maxLum = l;
        }
        // Floored at 0.001 so that in a uniform image every pixel gets t = 0, the shadow colour.
        float range = Math.max(0.001f, maxLum - minLum);
        int shadowColor = invert ? secondaryColor : primaryColor;
        int highlightColor = invert ? primaryColor : secondaryColor;
        int shadowR = Color.red(shadowColor);
        int shadowG = Color.green(shadowColor);
        int shadowB = Color.blue(shadowColor);
        int highlightR = Color.red(highlightColor);
        int highlightG = Color.green(highlightColor);
        int highlightB = Color.blue(highlightColor);
        boolean blendWithSource = clampedStrength < 1f;
        for (int i = 0; i < pixels.length; i++) {
            int source = pixels[i];
            float lum = luminance(source);
            // Luminance 0.5 in a 0.2–0.8 image gives t = 0.5, so a red channel between shadow 0
            // and highlight 200 becomes 100.
            float t = (lum - minLum) / range;
            if (t < 0f) t = 0f;
            else if (t > 1f) t = 1f;
            int r = shadowR + Math.round(t * (highlightR - shadowR));
            int g = shadowG + Math.round(t * (highlightG - shadowG));
            int b = shadowB + Math.round(t * (highlightB - shadowB));
            // Below full strength, each channel is mixed back toward the source channel through
            // ColorMath.lerp using the strength.
            if (blendWithSource) {
                r = ColorMath.lerp(r - (source >> 16 & 0xFF), clampedStrength, source >> 16 & 0xFF);
                g = ColorMath.lerp(g - (source >> 8 & 0xFF), clampedStrength, source >> 8 & 0xFF);
                b = ColorMath.lerp(b - (source & 0xFF), clampedStrength, source & 0xFF);
            }
            // Alpha is dropped, so the output is fully opaque.
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        try {
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Blurs a mutable copy so the input bitmap is not changed; any failure returns the input
     * itself.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (null == context || null == bitmap || bitmap.isRecycled()) return bitmap;
        RenderScript rs = null;
        try {
            Bitmap result = bitmap.copy(bitmap.getConfig(), true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createFromBitmap(rs, result);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(Math.min(25f, BLUR_RADIUS));
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(result);
            return result;
        } catch (Exception | OutOfMemoryError e) {
            return bitmap;
        } finally {
            if (null != rs) {
                try {
                    rs.destroy();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Scales the source to cover the target fully, then crops the centre. A 1000×500 source into
     * 720×1280 has a target ratio of 0.5625, below the source ratio of 2, so it scales to
     * 2560×1280 and crops from x = 920.
     */
    public static Bitmap centerCrop(Bitmap source, int targetWidth, int targetHeight) {
        if (null == source || source.isRecycled() || targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        try {
            int srcW = source.getWidth();
            int srcH = source.getHeight();
            if (srcW <= 0 || srcH <= 0) return source;

            float targetRatio = (float) targetWidth / (float) targetHeight;
            float sourceRatio = (float) srcW / (float) srcH;
            int scaledW;
            int scaledH;
            // A relatively wider target fixes the width and lets the height overflow; otherwise
            // the height is fixed and the width overflows.
            if (targetRatio > sourceRatio) {
                scaledW = targetWidth;
                scaledH = Math.max(1, Math.round(targetWidth / sourceRatio));
            } else {
                scaledH = targetHeight;
                scaledW = Math.max(1, Math.round(targetHeight * sourceRatio));
            }
            Bitmap scaled = Bitmap.createScaledBitmap(source, scaledW, scaledH, true);
            if (null == scaled) return source;

            int x = Math.max(0, (scaledW - targetWidth) / 2);
            int y = Math.max(0, (scaledH - targetHeight) / 2);
            int cropW = Math.min(targetWidth, scaledW - x);
            int cropH = Math.min(targetHeight, scaledH - y);
            if (cropW <= 0 || cropH <= 0) return scaled;
            // Bitmap.createBitmap may return the same instance as scaled when the
            // crop matches the full bitmap — only recycle intermediates.
            Bitmap cropped = Bitmap.createBitmap(scaled, x, y, cropW, cropH);
            // Never recycles the caller's source, which createScaledBitmap returns as is when the
            // size already matches.
            if (cropped != scaled && !scaled.isRecycled() && scaled != source) {
                scaled.recycle();
            }
            return cropped;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return source;
        }
    }

    /**
     * Downscales proportionally so the longest side equals maxDimension; 1920×1080 with a limit of
     * 720 gives 720×405. A bitmap already within the limit, or a non-positive limit, returns the
     * same instance.
     */
    public static Bitmap limitSize(int maxDimension, Bitmap bitmap) {
        if (bitmap.isRecycled() || maxDimension <= 0) return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxDimension) return bitmap;
        float scale = maxDimension / (float) longest;
        int scaledW = Math.max(1, Math.round(width * scale));
        int scaledH = Math.max(1, Math.round(height * scale));
        try {
            return Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    public static float luminance(int color) {
        // Alpha is ignored; the result is 0 for black and 1 for white, and pure red gives 0.299.
        int r = color >> 16 & 0xFF;
        int g = color >> 8 & 0xFF;
        int b = color & 0xFF;
        return (b * LUMINANCE_WEIGHT_B + (g * LUMINANCE_WEIGHT_G + r * LUMINANCE_WEIGHT_R)) / 255f;
    }

    public static int normalizeMode(int mode) {
        // Anything outside 0–7 maps to mode 0, so callers can never select an undefined mode.
        if (mode < 0 || mode >= MODE_SELECTOR_COUNT) return MODE_SECONDARY;
        return mode;
    }

    private static final int MODE_SELECTOR_COUNT = 8;

    public static int getModeLabelRes(int mode) {
        // Takes the raw mode; out-of-range values fall to the default label, matching
        // normalizeMode's fallback to mode 0.
        return switch (mode) {
            case MODE_SHADES -> R.string.wallpaper_filter_shades;
            case MODE_COMPLEMENTARY -> R.string.wallpaper_filter_complementary;
            case MODE_TRIADIC -> R.string.wallpaper_filter_triadic;
            case 4 -> R.string.wallpaper_filter_muted;
            case MODE_DESATURATED -> R.string.wallpaper_filter_black_white;
            case MODE_DARK_TONED -> R.string.wallpaper_filter_dark_toned;
            case MODE_ORBIT_MONO -> R.string.wallpaper_filter_orbit_mono;
            default -> R.string.wallpaper_filter_secondary;
        };
    }

    public static int opaque(int color) {
        // Keeps the RGB bits and forces alpha to 0xFF.
        return 0xFF000000 | (color & 0xFFFFFF);
    }

    // Blends the two ramp colours toward the tone's palette colours.
    public static FilterPalette makeFilterPalette(int tone, int first, int second, boolean invert) {
        int paletteSwatch = OrbitUtils.getPaletteColor(tone);
        // Tone 2 blends the first colour with the tone background and the second with the palette
        // swatch. Other tones darken the first with scaleColor at 0.28 before blending it with the
        // swatch, and lift the second toward white by 0.22.
        if (tone == 2) {
            int palette = ColorUtils.blendColors(0.35f, opaque(first), OrbitUtils.getToneBackgroundColor(tone));
            int palette_ = ColorUtils.blendColors(0.82f, opaque(second), paletteSwatch);
            return new FilterPalette(palette, invert, palette_);
        }
        int base = ColorUtils.blendColors(0.35f, OrbitUtils.scaleColor(opaque(first), 0.28f), paletteSwatch);
        int base_ = opaque(second);
        int base__ = ColorUtils.blendColors(Math.max(0f, Math.min(1f, 0.22f)), base_, Color.WHITE);
        return new FilterPalette(base, invert, base__);
    }

    public static int adjustSaturation(int color, float delta) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A non-negative delta goes through MathUtils.lerp; a negative delta scales saturation
        // down, so -0.7 keeps 30% of it.
        hsv[1] = delta >= 0f ? MathUtils.lerp(1f, hsv[1], delta, hsv[1]) : hsv[1] * (1f + delta);
        // Saturation is clamped to 0–1, and the original alpha is kept.
        if (hsv[1] < 0f) hsv[1] = 0f;
        else if (hsv[1] > 1f) hsv[1] = 1f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int shiftHue(int color, float degrees) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Java's remainder keeps the sign, so negative results are wrapped: 350 + 30 gives 20, and
        // 10 − 30 gives −20, corrected to 340.
        hsv[0] = (hsv[0] + degrees) % 360f;
        if (hsv[0] < 0f) hsv[0] += 360f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
