/*
 * Holds the icon, title and preview container of a widget-category row; MultiModeAdapter fills
 * these fields after construction in mode 0.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThemeViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public LinearLayout container;
    public TextView title;

    public ThemeViewHolder(View view) {
        super(view);
    }
}
