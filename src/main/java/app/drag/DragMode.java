package app.drag;

/**
 * String building for the drag rows' debug text.
 */
public final class DragMode {
    private DragMode() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
