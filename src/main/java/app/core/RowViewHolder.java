/*
 * Holds a row's container and its title, body and footer text views, so an adapter can fill a row
 * without looking up its views again. The container is passed to the superclass as the item view.
 */
package app.core;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final TextView titleView;
    public final TextView bodyView;
    public final TextView footerView;

    public RowViewHolder(LinearLayout container, TextView titleView, TextView bodyView, TextView footerView) {
        super(container);
        this.container = container;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.footerView = footerView;
    }
}
