package app.ids;

/**
 * The one id allocator of the process; CategoryCache type 12 keeps it beside the map from its own
 * keys to the ids given out for them.
 */
public final class IdAllocator {
    public static final IdAllocator INSTANCE = new IdAllocator();

    private IdAllocator() {
    }
}
