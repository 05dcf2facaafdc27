package measurement;

/** Stand-in for the measurement service's flag set (see MeasurementContext): no flag is on. */
public final class MeasurementFlags {
    /** Whether the service registers attribution triggers. */
    public static final Object triggerRegistration = new Object();

    public boolean isEnabled(String appId, Object flag) {
        return false;
    }
}
