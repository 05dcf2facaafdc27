package data;

import java.util.HashMap;

/** Collects key/value pairs; MultiHandler(MapBuilder) keeps a read-only copy of them. */
public final class MapBuilder {
    public final HashMap entries = new HashMap();
}
