/*
 * Holds a globe radius, a GlobeView orientation, a point array, pixel width and height, and an
 * animated flag, each assigned once by the constructor.
 */
package app.pixel;

public final class GlobeFrame {
    public final int radius;
    public final GlobeView view;
    public final double[] point;
    public final int width;
    public final int height;
    public final boolean animated;

    public GlobeFrame(int radius, GlobeView view, double[] point, int width, int height, boolean animated) {
        this.radius = radius;
        this.view = view;
        this.point = point;
        this.width = width;
        this.height = height;
        this.animated = animated;
    }
}
