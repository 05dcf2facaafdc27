/*
 * Holds the root layout, icon and title views of one RecyclerView row; the constructor leaves all
 * three null for the caller to assign.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder3 extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView iconView;
    public TextView titleView;
    public ItemViewHolder3(View itemView) {
        super(itemView);
    }
}
