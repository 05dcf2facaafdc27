package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extras handed along when a model is created: entries by key, read by whoever builds it.
 */
public abstract class BaseExtras {
    /** The entries, in the order they were put. */
    public final Map<Object, Object> values = new LinkedHashMap<>();

    /** The entry for key, or null when there is none. */
    public final Object get(Object key) {
        return values.get(key);
    }
}
