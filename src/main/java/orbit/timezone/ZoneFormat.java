package orbit.timezone;

import app.icon.InstanceFactory;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.text.TimeZoneNames;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import zennotec.launcher.evviro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ZoneFormat {

    /** A label when the other zone is on a later or earlier date, otherwise its short weekday name. */
    public static String formatDayLabel(Context context,
                                 Date now,
                                 LocationInfo clock,
                                 ViewPosition shift,
                                 Locale locale) {
        // Any later or earlier date gives the same fixed label, however many days apart. The
        // weekday is shown only on the same date.
        if (shift.top > 0) return context.getString(R.string.orbit_tz_day_offset);
        if (shift.top < 0) return context.getString(R.string.orbit_tz_day_offset_negative);

        SimpleDateFormat format = new SimpleDateFormat("EEE", locale);
        // The weekday is taken in the other place's zone, not the device zone.
        format.setTimeZone(TimeZone.getTimeZone(clock.zoneId));
        return format.format(now);
    }

    /**
     * The city name shown in the chooser.
     *
     * <p>For built-in places in non-English locales, the ICU exemplar location name is used when it
     * exists and differs from the city part of the zone id; otherwise the built-in name is kept.
     */
    public static String localizedName(LocationInfo clock, Locale locale) {
        // Custom names and the shared UTC entry are always shown exactly as stored.
        if (clock.custom || clock == ZoneUtils.UTC) return clock.name;
        if ("en".equals(locale.getLanguage())) return clock.name;
        try {
            String name = TimeZoneNames.getInstance(locale).getExemplarLocationName(clock.zoneId);
            // This is the id's city part, e.g. "America/New_York" gives "New York". An ICU name
            // equal to it adds nothing, so the built-in name is kept.
            String city = clock.zoneId.substring(clock.zoneId.lastIndexOf('/') + 1).replace('_', ' ');
            if (name == null || name.isEmpty() || name.equals(city)) return clock.name;
            return name;
        } catch (Throwable ignored) {
            return clock.name;
        }
    }

    /** "Same time" or a signed, localized "h hr m min" difference. */
    public static String formatOffsetLabel(Context context, int offsetMinutes, Locale locale) {
        if (offsetMinutes == 0) return context.getString(R.string.orbit_tz_offset_same);
        // Uses U+2212 for negative differences, the same as formatOffset.
        String sign = offsetMinutes < 0 ? "\u2212" : "+";
        return sign + formatDuration(offsetMinutes, locale);
    }

    /**
     * An offset difference as a localized hours/minutes duration, falling back to a plain
     * "Xh Ym" form if ICU formatting fails.
     */
    public static String formatDuration(int totalMinutes, Locale locale) {
        // The sign is dropped here, because callers add it themselves.
        int absolute = Math.abs(totalMinutes);
        int hours = absolute / 60;
        int minutes = absolute % 60;
        try {
            List<Measure> parts = new ArrayList<>(2);
            if (hours > 0) {
                parts.add(new Measure(hours, MeasureUnit.HOUR));
            }
            // Minutes are also added when hours is zero, so a zero difference still yields one
            // measure. 90 gives 1 hour and 30 minutes; 120 gives hours only.
            if (minutes > 0 || hours == 0) {
                parts.add(new Measure(minutes, MeasureUnit.MINUTE));
            }
            // One formatter per locale, created on first use and kept in a concurrent map.
            MeasureFormat format = (MeasureFormat) measureFormatCache.computeIfAbsent(locale, new InstanceFactory(1));
            return format.formatMeasures(parts.toArray(new Measure[0]));
        } catch (Throwable ignored) {
            // Plain fallback: 90 gives "1h 30m", 120 gives "2h", 45 gives "45m".
            if (hours == 0) return minutes + "m";
            return minutes == 0 ? hours + "h" : hours + "h " + minutes + "m";
        }
    }

    /** One MeasureFormat per locale. */
    public static final ConcurrentHashMap measureFormatCache = new ConcurrentHashMap<>();
}
