package app.orbit.callbacks;

import java.util.Collections;
import java.util.List;

public final class KeyboardPage {
    public final List rows;
    public final float width;

    /**
     * Rows are read-only here, but only as a view: later changes to the passed list still show
     * through.
     */
    public KeyboardPage(List rows, float width) {
        this.rows = Collections.unmodifiableList(rows);
        this.width = width;
    }
}
