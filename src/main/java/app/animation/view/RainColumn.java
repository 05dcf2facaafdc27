/*
 * Holds the mutable state of one rain column, which RainTicker's frame mode moves and re-glyphs on
 * each tick.
 */
package app.animation.view;

public final class RainColumn {
    public int index;
    public float headY;
    public float speed;
    public char[] glyphs;
    public int sourceIndex;
    public long startTime;
    public char glyph;
    public long changeTime;
    public float glyphWidth;
    public boolean active;
    public float length;
}
