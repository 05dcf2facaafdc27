/*
 * Looks up a news row's four child views once, when the holder is created, so binding a recycled
 * row reuses them without searching the view tree again.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Holds the views of one news list row.
public final class NewsViewHolder extends RecyclerView.ViewHolder {
    public final View topDivider;
    public final TextView titleView;
    public final TextView sourceView;
    public final View bottomDivider;

    public NewsViewHolder(View itemView) {
        super(itemView);
        // Each lookup yields null if the inflated row layout lacks that id.
        topDivider = itemView.findViewById(2131363789);
        titleView = (TextView) itemView.findViewById(2131363740);
        sourceView = (TextView) itemView.findViewById(2131363739);
        bottomDivider = itemView.findViewById(2131363790);
    }
}
