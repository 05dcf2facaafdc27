package app.icon;

/**
 * The host an ArcGridLayout reports its touches to (FreeformFragment): GestureHandler reads it from
 * the grid for long presses on a free cell and for taps that end edit mode.
 */
public interface GridListener {
}
