package app.orbit.themes;

/**
 * The app's look of a colour theme: a, the stored theme id it was built for; b, the look's style
 * ("graffiti", "phosphor", "synthwave", ...); c, the style's variant ("radar", "scope", ...).
 */
public final class ThemeLook {
    public final String a;
    public final String b;
    public final String c;

    public ThemeLook(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
