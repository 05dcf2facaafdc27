package orbit.timezone;

import java.util.List;

/** A group of zones that share the same current GMT offset. */
public final class OffsetGroup {
    public final int offsetMinutes;
    public final List zones;

    /**
     * The list is stored as passed, not copied; the picker passes an unmodifiable list.
     */
    public OffsetGroup(int offsetMinutes, List zones) {
        this.offsetMinutes = offsetMinutes;
        this.zones = zones;
    }
}
