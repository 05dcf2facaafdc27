/*
 * Holds the icon, title, badge and check views of one app row. AppListAdapter2.onCreateViewHolder
 * fills these fields right after construction, and binding reads them.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public ShapeableImageView iconView;
    public TextView titleView;
    public ImageView badgeView;
    public ImageView checkView;

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
