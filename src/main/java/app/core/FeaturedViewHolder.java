package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Holds the views of one featured card; the icon dims while the card is pressed.
public final class FeaturedViewHolder extends RecyclerView.ViewHolder {
    public final View icon;

    public FeaturedViewHolder(View itemView, View icon) {
        super(itemView);
        this.icon = icon;
    }
}
