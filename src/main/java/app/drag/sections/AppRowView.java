package app.drag.sections;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of three app cells of one category. firstIndex is the category
 * index of the row's first cell (0 or 3). */
public final class AppRowView extends LinearLayout {
    public static final int COLUMNS = 3;
    public String section;
    public int firstIndex;

    public AppRowView(Context context, int rowHeight, int iconSize) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(rowHeight);
        setClipChildren(false);
        setClipToPadding(false);
        // Doc: Equal widths (weight 1 each), so a cell's column follows from x alone.
        for (int c = 0; c < COLUMNS; c++) {
            addView(new AppCellView(context, iconSize), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public int getColumns() {
        return getChildCount();
    }

    public String getCategoryName() {
        return section;
    }

    /** The cell under x (in this row's coordinates), empty cells included
     * (callers check the kind), or null beside the cells. */
    public AppCellView findCellAt(float x) {
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            if (x >= child.getLeft() && x < child.getRight()) {
                return (AppCellView) child;
            }
        }
        return null;
    }
}
