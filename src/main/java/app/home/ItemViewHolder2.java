/*
 * Holds one row's icon and title views so a RecyclerView adapter can bind them without repeated
 * lookups.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public ItemViewHolder2(View itemView) {
        super(itemView);
    }
}
