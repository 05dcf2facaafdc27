/*
 * Holds the title, subtitle and offset text views of one chooser row, so the adapter can refill
 * them when RecyclerView reuses the row.
 */
package orbit.timezone;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A recycled list row. */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView offsetView;

    public RowViewHolder(LinearLayout itemView, TextView title, TextView subtitle, TextView offset) {
        super(itemView);
        titleView = title;
        subtitleView = subtitle;
        offsetView = offset;
    }
}
