/*
 * Caches the image and title views of one RecyclerView list row and gives the title the app
 * typeface.
 */
package app.evviro.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import app.color2.OrbitUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView title;

    public ListItemHolder(View view) {
        super(view);
        // The row layout must use the same image and title ids as the grid cell, because these are
        // the only ids looked up.
        this.thumbnail = (ImageView) view.findViewById(R.id.grid_item_image);
        this.title = (TextView) view.findViewById(R.id.grid_item_title);
        this.title.setTypeface(OrbitUtils.getAppTypeface(view.getContext()));
    }
}
