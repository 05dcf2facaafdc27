package app.drag;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of goal variables, ordered by strength; CategoryCache type 14 prints one of them.
 */
public final class DragRow {
    public final List<DragState> goals = new ArrayList<>();
}
