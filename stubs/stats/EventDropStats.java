package stats;

/** Stand-in for transport-runtime's client metrics (see storage.SerialQueue): per-source drop counts. */
public final class EventDropStats {
    /** The number of drops a source with no recorded drops reports. */
    public static final int EMPTY = 0;
}
