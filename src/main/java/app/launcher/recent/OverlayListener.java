package app.launcher.recent;

/**
 * Told about an ArcSeekBar drag: when the finger goes down on the arc (onShow), every progress
 * value it sets, and when the finger lifts (onHide). A listener that only follows the value may
 * leave the start and end alone.
 */
public interface OverlayListener {

    default void onShow() {
    }

    void onProgress(int progress);

    default void onHide() {
    }
}
