package background;

/**
 * The icon style kept across a theme change: the icon background (plate), the icon pack or shape
 * name, and whether adaptive icons were on; ThemePreviewHelper.applySavedSettings restores it.
 * ThemeManager reads the same three values under the names mode, imageName and blurred.
 */
public final class ThemeBackgroundInfo {
    public final int iconBackground;
    public final String iconShape;
    public final boolean adaptiveIcon;
    public final int mode;
    public final Object imageName;
    public final boolean blurred;

    public ThemeBackgroundInfo(int iconBackground, String iconShape, boolean adaptiveIcon) {
        this.iconBackground = mode = iconBackground;
        this.iconShape = iconShape;
        this.imageName = iconShape;
        this.adaptiveIcon = blurred = adaptiveIcon;
    }
}
