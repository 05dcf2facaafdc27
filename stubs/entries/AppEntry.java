package entries;

/** Stand-in for transport-runtime's transport context (see storage.SerialQueue): a backend name. */
public final class AppEntry {
    public final String backendName;

    public AppEntry(String backendName) {
        this.backendName = backendName;
    }
}
