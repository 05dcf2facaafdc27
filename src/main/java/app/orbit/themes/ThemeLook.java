package app.orbit.themes;

/**
 * The app's look of a colour theme: the stored theme id it was built for, the look's style
 * ("graffiti", "phosphor", "synthwave", ...) and the style's variant ("radar", "scope", ...).
 */
public final class ThemeLook {
    public final String themeId;
    public final String style;
    public final String variant;

    public ThemeLook(String themeId, String style, String variant) {
        this.themeId = themeId;
        this.style = style;
        this.variant = variant;
    }
}
