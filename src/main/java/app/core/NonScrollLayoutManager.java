package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;

// LinearLayoutManager that never scrolls vertically.
public final class NonScrollLayoutManager extends LinearLayoutManager {
    /**
     * i is passed on as the orientation. e() returns false whatever it is.
     */
    public NonScrollLayoutManager(int i) {
        super(i);
    }

    @Override
    public final boolean e() {
        return false;
    }
}
