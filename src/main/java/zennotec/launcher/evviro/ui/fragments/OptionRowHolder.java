/*
 * Caches the icon, badge, title, subtitle, divider and container views of one option row. It also
 * applies the wallpaper fragment's typeface to both text views once, when the holder is built, so
 * binding only has to set text.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionRowHolder extends RecyclerView.ViewHolder {

    public final View container, dividerView;
    public final ImageView iconView, badgeView;
    public final TextView titleView, subtitleView;

    public OptionRowHolder(WallpaperAdapter adapter, View view) {
        super(view);
        container    = view.findViewById(R.id.containerOption);
        dividerView  = view.findViewById(R.id.optionDivider);
        iconView     = view.findViewById(R.id.optionIcon);
        badgeView = view.findViewById(R.id.optionBadge);
        titleView    = view.findViewById(R.id.optionTitle);
        subtitleView = view.findViewById(R.id.optionSubtitle);
        titleView.setTypeface(adapter.fragment.typeface);
        subtitleView.setTypeface(adapter.fragment.typeface);
    }
}
