package app.drag;

/**
 * One goal variable of a DragRow: its strength at each of the nine levels, strongest first.
 */
public final class DragState {
    public final float[] values = new float[9];
}
