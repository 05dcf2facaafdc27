// Stand-in for play-services-measurement's internal Gservices reader (closed source): it asks
// the settings provider at x1_2 for one key, or for every key under some prefixes. A provider
// that answers no cursor is reported as D1_2.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.HashMap;

public final class h2_2 {
    public final int kind;

    public h2_2(int kind) {
        this.kind = kind;
    }

    public static String d(ContentResolver resolver, String key) throws D1_2 {
        try (Cursor cursor = resolver.query(x1_2.a, null, null, new String[] {key}, null)) {
            if (cursor == null) {
                throw new D1_2("ContentProvider query returned null cursor");
            }
            return cursor.moveToFirst() ? cursor.getString(1) : null;
        }
    }

    public static HashMap e(ContentResolver resolver, String[] prefixes, h2_2 options) throws D1_2 {
        try (Cursor cursor = resolver.query(x1_2.b, null, null, prefixes, null)) {
            if (cursor == null) {
                throw new D1_2("Unable to query Gservices for prefixes");
            }
            HashMap<String, String> values = new HashMap<>(cursor.getCount(), 1.0f);
            while (cursor.moveToNext()) {
                values.put(cursor.getString(0), cursor.getString(1));
            }
            return values;
        }
    }
}
