package app.wallpaper;

/**
 * One loaded filter state, as {@link WallpaperFilterSettings#load} reads it back: the mode, the
 * strength in percent, the colour pair, whether the pair is swapped, and the luminance range
 * (0..1) the ramp is stretched over.
 */
public final class FilterConfig {
    public final int mode;
    public final int strength;
    public final int shadowColor;
    public final int highlightColor;
    public final boolean swap;
    public final float lumMin;
    public final float lumMax;

    public FilterConfig(int mode, int strength, int shadowColor, int highlightColor, boolean swap,
            float lumMin, float lumMax) {
        this.mode = mode;
        this.strength = strength;
        this.shadowColor = shadowColor;
        this.highlightColor = highlightColor;
        this.swap = swap;
        this.lumMin = lumMin;
        this.lumMax = lumMax;
    }
}
