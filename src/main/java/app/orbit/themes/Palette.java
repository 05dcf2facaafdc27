package app.orbit.themes;

/**
 * One pixel art palette: nine shades from darkest to lightest, a highlight, two accents, two star
 * tones and the water reflection colour. The dial and segment colours the pixel dial draws with
 * are picked from the shades.
 */
public final class Palette {
    public final String name;
    /** Theme id of the palette ("pixel_dusk"), also the start of its bitmap cache keys. */
    public final String id;
    public final int shade0, shade1, shade2, shade3, shade4, shade5, shade6, shade7, shade8;
    public final int highlight;
    public final int accent;
    public final int accentAlt;
    public final int starDim;
    public final int starFaint;
    public final int reflectionColor;

    // Dial colours: the rim is dark, the face a step lighter, the lit segment bands brighter.
    public final int shadow, base, fill, midtone, dial, segmentDim, segmentMid, glow, sparkle;
    /** Hard shadow under the pixel font texts. */
    public final int shadowColor;

    public Palette(String name, int shade0, int shade1, int shade2, int shade3, int shade4, int shade5,
            int shade6, int shade7, int shade8, int highlight, int accent, int accentAlt, int starDim,
            int starFaint, int reflectionColor) {
        this.name = name;
        this.id = "pixel_" + name;
        this.shade0 = shade0;
        this.shade1 = shade1;
        this.shade2 = shade2;
        this.shade3 = shade3;
        this.shade4 = shade4;
        this.shade5 = shade5;
        this.shade6 = shade6;
        this.shade7 = shade7;
        this.shade8 = shade8;
        this.highlight = highlight;
        this.accent = accent;
        this.accentAlt = accentAlt;
        this.starDim = starDim;
        this.starFaint = starFaint;
        this.reflectionColor = reflectionColor;
        shadow = shade0;
        base = shade1;
        fill = shade2;
        midtone = shade2;
        dial = shade3;
        segmentDim = shade4;
        segmentMid = shade6;
        glow = shade7;
        sparkle = highlight;
        shadowColor = shade0;
    }
}
