package app.orbit.themes;

import app.util.AppUtilsKt;

/**
 * The graffiti style of one graffiti theme, worked out from the theme's colours: the tag colours
 * (primary to background colour), the sunset sky behind the face, and the wall: a light wall
 * (level 2) gets outlined dark lettering, a dark one neon arcs.
 */
public final class GraffitiPalette {
    public final ColorTheme theme;
    /** The theme name without its "graffiti_" prefix: brick, spray, neon, pastel, concrete ... */
    public final String id;
    public final int accent;
    public final int secondAccent;
    public final int detail;
    public final int outline;
    public final int shadow;
    public final int[] fillColors;
    public final float[] fillStops;
    public final int[] skyColors;
    public final float[] skyStops;
    /** A light wall: dark outlines and text instead of neon glow. */
    public final boolean outlined;
    /** Black marker drawing in place of the coloured tag. */
    public final boolean sketch;
    /** The wave face in place of the sunset. */
    public final boolean waves;
    public final boolean arcs;
    /** A pure black wall (AMOLED). */
    public final boolean solidBlack;

    // The names the text styling reads.
    public final int[] colors;
    public final float[] positions;
    public final int solidColor;
    public final int shadowColor;
    public final int outlineTextColor;
    public final int glowColor;

    public GraffitiPalette(ColorTheme theme) {
        this.theme = theme;
        id = theme.name.startsWith("graffiti_") ? theme.name.substring(9) : theme.name;
        accent = theme.primaryColor;
        detail = theme.backgroundColor;
        secondAccent = theme.cursorColor;
        outline = theme.secondaryColor;
        shadow = AppUtilsKt.blendColors(0.6f, theme.primaryColor, 0xFF000000);
        fillColors = new int[] {theme.primaryColor, theme.backgroundColor};
        fillStops = new float[] {0f, 1f};
        skyColors = new int[] {AppUtilsKt.blendColors(0.7f, detail, 0xFF000000), detail,
                AppUtilsKt.blendColors(0.6f, detail, 0xFFFFB03A)};
        skyStops = new float[] {0f, 0.55f, 1f};
        outlined = theme.level == 2;
        sketch = id.equals("concrete");
        waves = id.equals("neon");
        arcs = !outlined;
        solidBlack = theme.glowColor == 0xFF000000;
        colors = fillColors;
        positions = fillStops;
        solidColor = accent;
        shadowColor = shadow;
        outlineTextColor = outline;
        glowColor = accent;
    }
}
