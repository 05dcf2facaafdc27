package app.animation.view;

/**
 * The matrix-rain options of the live background: the text it spells, the glyph size in sp and the
 * glyph colour (0 means the theme colour). The screens that read them use their own names for the
 * same three values, so each is also held under those names.
 */
public final class BackgroundSettings {
    public final String text;
    public final int sizeSp;
    public final int color;

    /** The option sheet's names: title, progress (the size bar) and selectedColor. */
    public final String title;
    public final int progress;
    public final int selectedColor;

    /** The preview refresh's names, in applySettings order. */
    public final String colorValue;
    public final int alphaValue;
    public final int speedValue;

    /** The widget state's names: the size bar is the rain's speed control, the colour its count line. */
    public final String palette;
    public final int speed;
    public final int count;

    public BackgroundSettings(String text, int sizeSp, int color) {
        this.text = text;
        this.sizeSp = sizeSp;
        this.color = color;
        this.title = colorValue = palette = text;
        this.progress = alphaValue = speed = sizeSp;
        this.selectedColor = speedValue = count = color;
    }
}
