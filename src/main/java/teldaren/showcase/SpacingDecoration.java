/*
 * Puts a fixed gap on the leading side of each item after the first.
 */
package teldaren.showcase;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingDecoration(int i2) {
        this.spacing = i2;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        recyclerView.getClass();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // An item with no holder, or with no adapter position, gets -1 and therefore no gap.
        int position = holder != null ? holder.getAdapterPosition() : -1;
        // Every item except the first gets a leading gap
        if (position > 0) {
            int i2 = this.spacing;
            // Layout direction 1 is right-to-left, where the leading side is the right. With
            // spacing 8 in left-to-right, item 0 gets no offset and item 1 gets left 8.
            if (recyclerView.getLayoutDirection() == 1) {
                rect.right = i2;
            } else {
                rect.left = i2;
            }
        }
    }
}
