/*
 * Holds a shadow-to-highlight tint ramp as 0–1 channel floats, plus a strength and a luminance
 * window, all filled by configure from packed colours.
 */
package app.wallpaper;

import android.graphics.Color;

/** Volatile tint parameters shared between threads. */
public final class TintParams {
    public volatile float highlightR;
    public volatile float highlightG;
    public volatile float highlightB;
    public volatile float shadowR;
    public volatile float shadowG;
    public volatile float shadowB;
    public volatile float strength;
    public volatile float lumMin;
    public volatile float lumRange;

    /**
     * Each field is written separately, so another thread may briefly see a mix of old and new
     * values while configure runs.
     */
    public final void configure(int primaryColor, int secondaryColor, boolean invert, float strength,
                                float lumMin, float lumMax) {
        // Invert swaps the two ends; without it the primary colour becomes the shadow.
        int shadowColor = invert ? secondaryColor : primaryColor;
        int highlightColor = invert ? primaryColor : secondaryColor;
        shadowR = Color.red(shadowColor) / 255f;
        shadowG = Color.green(shadowColor) / 255f;
        shadowB = Color.blue(shadowColor) / 255f;
        highlightR = Color.red(highlightColor) / 255f;
        highlightG = Color.green(highlightColor) / 255f;
        highlightB = Color.blue(highlightColor) / 255f;
        this.strength = Math.max(0f, Math.min(1f, strength));
        this.lumMin = lumMin;
        // Floored at 0.001 so the range stays positive even when lumMax is at or below lumMin: 0.4
        // and 0.4 give 0.001.
        this.lumRange = Math.max(0.001f, lumMax - lumMin);
    }
}
