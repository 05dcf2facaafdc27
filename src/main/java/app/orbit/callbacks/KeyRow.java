/*
 * Holds a read-only view of a row's Key list and precomputes totalWidth as the sum of key weights,
 * which is 0 for an empty row.
 */
package app.orbit.callbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class KeyRow {
    public final List keys;
    public final float totalWidth;

    public KeyRow(ArrayList arrayList) {
        // Later changes to the passed list show through this view but leave totalWidth as it was.
        this.keys = Collections.unmodifiableList(arrayList);
        Iterator it = arrayList.iterator();
        float f = 0.0f;
        while (it.hasNext()) {
            f += ((Key) it.next()).weight;
        }
        this.totalWidth = f;
    }
}
