package app.orbit.callbacks;

/**
 * Told the height the on-screen keyboard takes at the bottom whenever it changes: its body height
 * while shown, 0 once it is dismissed.
 */
public interface DismissCallback {

    void onHeightChanged(int height);
}
