package events;

/**
 * Stand-in for transport-runtime's metrics uploader (see storage.SerialQueue): it resets the store's
 * drop counters after an upload (SwitchedTask kind 7).
 */
public final class AppLoader {
    public final Object loader;

    public AppLoader(Object loader) {
        this.loader = loader;
    }
}
