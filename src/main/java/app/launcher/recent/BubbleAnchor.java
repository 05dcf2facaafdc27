package app.launcher.recent;

/**
 * Where an app menu bubble goes: its frame (left, top, width, height), the same corner as x and y
 * for translations, the arrow position along the bubble and whether the arrow is on the top edge
 * (bubble below its anchor).
 */
public class BubbleAnchor {

    public int left;
    public int top;
    public int width;
    public int height;
    public float x;
    public float y;
    public float arrowOffset;
    public boolean arrowOnTop;
}
