package app.orbit.themes;

/**
 * A text view's own shadow and skew, saved before a theme styles it so they can be put back:
 * centerX, centerY and radius hold the shadow radius, dx and dy, color the shadow colour and alpha
 * the text skew. layoutListener is the listener that re-applies the style after each layout, once
 * one is attached.
 */
public final class LayoutState {
    public float centerX;
    public float centerY;
    public float radius;
    public int color;
    public float alpha;
    public TextLayoutListener layoutListener;
}
