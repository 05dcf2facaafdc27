package app.color2;

import android.view.View;

import lists.BaseViewHolder;

/**
 * Holder with no bound data; it only wraps itemView.
 */
public final class PlaceholderViewHolder extends BaseViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
