/*
 * Vertices and lengths of one polyline, filled by ConstellationView.onSizeChanged.
 */
package app.animation.view;

public final class PolylinePath {
    public int pointCount;
    public float[] xs;
    public float[] ys;
    public float[] segmentLengths;
    public float[] cumulativeLengths;
    public float totalLength;

}
