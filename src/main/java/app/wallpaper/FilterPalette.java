/*
 * Immutable colour pair for a tint ramp, where invert swaps which of the two colours maps to
 * shadows.
 */
package app.wallpaper;

public final class FilterPalette {
    public final int primaryColor;
    public final int secondaryColor;
    public final boolean invert;

    public FilterPalette(int primaryColor, boolean invert, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.invert = invert;
    }
}
