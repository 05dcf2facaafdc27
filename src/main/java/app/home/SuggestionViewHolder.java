/*
 * Holds the title and icon views of a recent-search row; the adapter fills both fields right after
 * constructing it.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SuggestionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;

    public SuggestionViewHolder(View view) {
        super(view);
    }
}
