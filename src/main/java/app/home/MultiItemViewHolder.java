/*
 * Row holder whose container, icon, overlay, title and label fields are filled by the adapter that
 * inflates it; the constructor binds nothing. RecentAppTouchListener fades the container and
 * launches from it.
 */
package app.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class MultiItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public ShapeableImageView icon;
    public RelativeLayout overlay;
    public TextView title;
    public TextView label;

    public MultiItemViewHolder(View view) {
        super(view);

    }
}
