/*
 * Looks up the premium header row's views once, when the holder is created, and styles them.
 * LiveWallpaperAdapter later sets their text, badge visibility and click handler on each bind.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the premium header row of the live-wallpaper grid.
 */
public final class PremiumHeaderViewHolder extends RecyclerView.ViewHolder {

    public final View container;

    public final TextView titleView;

    public final TextView subtitleView;

    public final View badgeView;

    public PremiumHeaderViewHolder(LiveWallpaperAdapter adapter, View itemView) {
        super(itemView);
        this.container = itemView.findViewById(2131363674);
        this.titleView = itemView.findViewById(2131363678);
        this.subtitleView = itemView.findViewById(2131363677);
        this.badgeView = itemView.findViewById(2131363676);

        // The banner image and the fragment's typeface are fixed per holder, so binding never has
        // to reset them.
        ImageView bannerImg = itemView.findViewById(2131363675);
        bannerImg.setImageResource(2131230852);

        titleView.setTypeface(LiveWallpaperFragment.getTypeface(adapter.fragment));
        subtitleView.setTypeface(LiveWallpaperFragment.getTypeface(adapter.fragment));
    }
}
