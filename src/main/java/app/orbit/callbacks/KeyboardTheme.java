/*
 * Lists the keyboard themes, each carrying a label, an id, four integer settings and a tinted
 * flag, with STANDARD as the default.
 */
package app.orbit.callbacks;

public enum KeyboardTheme {
    STANDARD("standard", 1, 1, 2, 0, 8, false),
    HUD("hud", 2, 2, 4, 1, 15, true),
    HEX("hex", 3, 2, 3, 1, 10, true),
    NEON("neon", 1, 3, 4, 2, 8, true),
    PRISM("prism", 1, 4, 3, 0, 8, true),
    GHOST("ghost", 4, 5, 1, 0, 28, true);

    public static final KeyboardTheme DEFAULT = STANDARD;

    public final int id;

    public final String label;

    public final int rows;

    public final int columns;

    public final int layer;

    public final int mask;

    public final boolean tinted;

    /**
     * Constants pass the label first, then id, rows, columns, layer, mask and tinted, in that
     * order.
     */
    KeyboardTheme(String label, int id, int rows, int columns, int layer, int mask, boolean tinted) {
        this.label = label;
        this.id = id;
        this.rows = rows;
        this.columns = columns;
        this.layer = layer;
        this.mask = mask;
        this.tinted = tinted;
    }

    /**
     * True when the two values share any bit; GHOST's mask 28 matches flags 4 but not flags 3.
     */
    public final boolean hasFlag(int flags) {
        return (flags & mask) != 0;
    }
}
