/*
 * Immutable layout record holding a name, a read-only page list, the locale it was built with, and
 * a variant number.
 */
package app.orbit.callbacks;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class KeyboardLayout {
    public final String name;
    public final List rows;
    public final Locale locale;
    public final int variant;

    public KeyboardLayout(String str, List list, Locale locale, int variant) {
        this.name = str;
        this.rows = Collections.unmodifiableList(list);
        this.locale = locale;
        this.variant = variant;
    }

}
