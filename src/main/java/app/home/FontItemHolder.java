/*
 * RecyclerView row holder for the fonts list. Its constructor looks up the title, name, detail,
 * icon and badge views once, and gives the name and detail text the app typeface.
 */
package app.home;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.homefrags.FontsActivity;

/** ViewHolder for one font row card. Caches views and applies the font typeface. */
public final class FontItemHolder extends RecyclerView.ViewHolder {

    public final TextView  titleView;
    public final ImageView iconView;
    public final TextView  detailView;
    public final TextView  nameView;
    public final ImageView badgeView;

    public FontItemHolder(PagesAdapter adapter, View itemView) {
        super(itemView);
        titleView  = itemView.findViewById(R.id.font_title);
        nameView   = itemView.findViewById(R.id.font_name);
        detailView = itemView.findViewById(R.id.font_detail);
        iconView   = itemView.findViewById(R.id.font_icon);
        badgeView  = itemView.findViewById(R.id.font_system_badge);
        LinearLayout root = itemView.findViewById(R.id.font_titlebar);

        // adapter.owner must be a FontsActivity; any other owner makes this cast throw
        // ClassCastException while the row is being created.
        Typeface t = OrbitUtils.getAppTypeface(((FontsActivity) adapter.owner).activity);
        // With no app typeface, the two texts keep whatever typeface the layout gives them.
        if (t != null) {
             nameView.setTypeface(t);
            detailView.setTypeface(t);
        }
    }
}
