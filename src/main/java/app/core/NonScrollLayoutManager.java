package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;

// LinearLayoutManager that never scrolls vertically.
public final class NonScrollLayoutManager extends LinearLayoutManager {
    /**
     * i is passed on as the orientation; LinearLayoutManager does not use the context.
     * canScrollVertically() returns false whatever it is.
     */
    public NonScrollLayoutManager(int i) {
        super(null, i, false);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
