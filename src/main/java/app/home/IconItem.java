package app.home;

/**
 * One glyph of the icon picker: its drawable-style name, the glyph text (unicode) drawn with the
 * icon font, and whether it comes from the brand font.
 */
public class IconItem {

    public final String name;
    public final String unicode;
    public final boolean brand;

    public IconItem(String name, String unicode, boolean brand) {
        this.name = name;
        this.unicode = unicode;
        this.brand = brand;
    }
}
