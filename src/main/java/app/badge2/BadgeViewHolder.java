/*
 * Caches the views of one app row (icon, title, subtitle, badge switch and lock image) so the
 * adapter can bind them without repeated lookups; each view is found by id in the row layout, so a
 * layout missing an id leaves that field null.
 */
package app.badge2;

import app.home.HomeItemAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;

public final class BadgeViewHolder extends RecyclerView.ViewHolder {
    public final HomeItemAdapter adapter;
    public final ImageView icon;
    public final ImageView badgeIcon;
    public final TextView title;
    public final TextView subtitle;
    public final SwitchCompat badgeSwitch;

    public BadgeViewHolder(HomeItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
        badgeSwitch = itemView.findViewById(R.id.switchWidget);
        badgeIcon = itemView.findViewById(R.id.lockIcon);
    }
}
