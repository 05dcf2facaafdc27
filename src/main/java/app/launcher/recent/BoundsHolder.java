/*
 * Mutable holder for a direction, a progress value, and start and end coordinates.
 */
package app.launcher.recent;

public final class BoundsHolder {
    public int direction; public float endX, endY, progress, startX, startY;
}
