/*
 * Caches the child views of a house-ad card, found once when the holder is created so binding code
 * can fill them without repeated lookups.
 */
package app.launcher.premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HouseAdHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final ImageView thumbnailView;
    public final ImageView iconView;
    public final ImageView badgeView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView ratingText;

    public HouseAdHolder(View view) {
        super(view);
        // Each lookup returns null if the inflated layout has no view with that id.
        this.container = view.findViewById(2131362525);
        this.thumbnailView = view.findViewById(2131362522);
        this.iconView = view.findViewById(2131362527);
        this.badgeView = view.findViewById(2131362528);
        this.titleText = view.findViewById(2131362530);
        this.subtitleText = view.findViewById(2131362524);
        this.ratingText = view.findViewById(2131362519);
    }
}
