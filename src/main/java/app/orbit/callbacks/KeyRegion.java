/*
 * Pairs a key with the rectangle it occupies, both fixed once constructed.
 */
package app.orbit.callbacks;

import android.graphics.RectF;

public final class KeyRegion {
    public final Key key;
    public final RectF bounds;

    public KeyRegion(Key key, RectF bounds) {
        this.key = key;
        this.bounds = bounds;
    }
}
