package orbit.timezone;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.ColorMath;

/** Static utility / factory methods for the timezone picker. */
public abstract class ZoneUtils {

    // Shared UTC entry; callers compare against it by identity.
    public static final LocationInfo UTC = new LocationInfo("UTC", "UTC", false);

    /** The curated list shown when nothing is searched. */
    public static final List zones = Collections.unmodifiableList(Arrays.asList(
            custom("Pacific/Honolulu", "Honolulu"),
            custom("America/Anchorage", "Anchorage"),
            custom("America/Los_Angeles", "Los Angeles"),
            custom("America/Denver", "Denver"),
            custom("America/Chicago", "Chicago"),
            custom("America/New_York", "New York"),
            custom("America/Toronto", "Toronto"),
            custom("America/Sao_Paulo", "S" + "\u00e3" + "o Paulo"),
            custom("Europe/London", "London"),
            custom("Europe/Paris", "Paris"),
            custom("Europe/Berlin", "Berlin"),
            custom("Europe/Istanbul", "Istanbul"),
            custom("Europe/Moscow", "Moscow"),
            custom("Africa/Lagos", "Lagos"),
            custom("Africa/Johannesburg", "Johannesburg"),
            custom("Asia/Dubai", "Dubai"),
            custom("Asia/Karachi", "Karachi"),
            custom("Asia/Kolkata", "New Delhi"),
            custom("Asia/Dhaka", "Dhaka"),
            custom("Asia/Bangkok", "Bangkok"),
            custom("Asia/Singapore", "Singapore"),
            custom("Asia/Hong_Kong", "Hong Kong"),
            custom("Asia/Shanghai", "Shanghai"),
            custom("Asia/Tokyo", "Tokyo"),
            custom("Australia/Sydney", "Sydney"),
            custom("Pacific/Auckland", "Auckland")
    ));

    /**
     * Built-in entries are never custom, so toKey writes only their bare zone id.
     */
    public static LocationInfo custom(String zoneId, String name) {
        return new LocationInfo(zoneId, name, false);
    }

    /** Builds a place from a zone id and a name, preferring the built-in entry when the name matches it. */
    public static LocationInfo makeCustom(String zoneId, String name) {
        // Null inputs, a blank name or an id that ZoneId.of rejects all give null. The picker
        // later calls ZoneId.of on a custom entry's id without a guard.
        if (zoneId == null || name == null) return null;
        name = name.trim();
        if (name.isEmpty()) return null;
        try {
            ZoneId.of(zoneId);
        } catch (Exception e) {
            return null;
        }
        // Returns the shared UTC instance so identity checks against UTC still hold.
        if ("UTC".equals(zoneId) && "UTC".equalsIgnoreCase(name)) return UTC;
        LocationInfo inList = findById(zoneId);
        // A name matching the built-in entry, ignoring case, reuses that entry, so its key stays
        // the bare id.
        if (inList != null && inList.name.equalsIgnoreCase(name)) return inList;
        return new LocationInfo(zoneId, name, true);
    }

    /** Rebuilds a LocationInfo from the string written by {@link #toKey(LocationInfo)}. */
    public static LocationInfo parse(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        if ("UTC".equals(value)) return UTC;
        LocationInfo known = findById(value);
        if (known != null) return known;
        // Built-in and UTC keys are bare ids; custom keys have the form "zoneId|name".
        int separator = value.indexOf('|');
        // No '|' at all, or an empty id before it, gives null.
        if (separator <= 0) return null;
        // Splits at the first '|', so any further '|' stays part of the name.
        return makeCustom(
                value.substring(0, separator),
                value.substring(separator + 1)
        );
    }

    /**
     * Difference between two zones at {@code now}: {@code left} in minutes of offset, {@code top} in calendar days.
     */
    public static ViewPosition computeShift(Instant now,
                                     ZoneId fromZone, ZoneId toZone) {
        ZonedDateTime from = now.atZone(fromZone);
        ZonedDateTime to = now.atZone(toZone);

        // Uses the offsets at now, in seconds. For example, UTC+1 (3600) to UTC+5:30 (19800) gives
        // 270 minutes.
        int shiftMinutes = (to.getOffset().getTotalSeconds()
                - from.getOffset().getTotalSeconds()) / 60;

        // Compares local calendar dates, not elapsed hours. 23:00 Monday in fromZone against 01:00
        // Tuesday in toZone gives 1; the value is negative when toZone is on an earlier date.
        long daysBehind = Duration.between(
                from.toLocalDate().atStartOfDay(),
                to.toLocalDate().atStartOfDay()
        ).toDays();

        return new ViewPosition(shiftMinutes, (int) daysBehind);
    }

    /** Stable identity for "is this the current selection" across string rebuilding. */
    public static String toKey(LocationInfo place) {
        // A custom place keeps its name in the key so parse can rebuild it, including the name.
        return place.custom ? place.zoneId + "|" + place.name : place.zoneId;
    }

    public static LocationInfo findById(String zoneId) {
        if (zoneId == null) return null;
        // Returns the first curated entry with exactly this id; UTC is not in the list.
        for (LocationInfo z : (List<LocationInfo>) zones) {
            if (z.zoneId.equals(zoneId)) return z;
        }
        return null;
    }

    // ---------------------------------------------------------------- formatting

    /** {@code "UTC±h[:mm]"}, e.g. {@code "UTC+5"} / {@code "UTC+5:30"} / {@code "UTC−3:30"}. */
    public static String formatOffset(int offsetMinutes) {
        // Zero is written with the plus-minus sign rather than '+'.
        if (offsetMinutes == 0) return "UTC" + "\u00b1" + "0";
        int absolute = Math.abs(offsetMinutes);
        int hours = absolute / 60;
        int minutes = absolute % 60;
        // Examples: 330 gives "5:30", -210 gives "3:30" with the minus added below, and 540 gives
        // "9".
        String clock = minutes == 0 ? String.valueOf(hours)
                : hours + ":" + (minutes < 10 ? "0" : "") + minutes;
        // U+2212 minus sign for negative offsets.
        return ColorMath.concat(new StringBuilder("UTC"), offsetMinutes < 0 ? "\u2212" : "+", clock);
    }

}
