/*
 * Holds a fixed list of two preset entries, each built from three resource ids and two strings
 * such as orbit_weather and large.
 */
package app.orbit.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WidgetPresets {
    public static final List presets;

    static {
        ArrayList list = new ArrayList();
        list.add(new CountryEntry(2131953122, 2131953121, 2131231208, "orbit_weather", "large"));
        list.add(new CountryEntry(2131953119, 2131953118, 2131231199, "orbit_clock", "medium"));
        // The wrapper makes add or remove on presets throw UnsupportedOperationException.
        presets = Collections.unmodifiableList(list);
    }
}
