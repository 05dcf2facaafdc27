package app.util;

/**
 * Why a loading step failed, kept as a code whose value is its position plus one: 1 the file was
 * not found, 2 storage could not be read, above that storage permission is missing.
 * BackgroundTask kind 5 picks the dialog it shows by the position.
 */
public final class DragMode {
    private DragMode() {
    }

    /** The position of the failure a code stands for. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
