package orbit.timezone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A left/top pair; the picker also uses it for (offset minutes, day difference). */
public final class ViewPosition {
    public int left;
    public int top;

    public ViewPosition(int left, int top) { this.left = left; this.top = top; }

    /**
     * Records the item view's current left and top edges, overwriting the stored pair.
     */
    public void capture(RecyclerView.ViewHolder vh) {
        View v = vh.itemView;
        left = v.getLeft();
        top = v.getTop();
        v.getRight();
        v.getBottom();
    }

    public ViewPosition() {}
}
