/*
 * Holds the artwork image, container and title views of one tile. The constructor leaves all three
 * null, so the code that binds the holder must assign them before use; HomeAppTagClickListener
 * reads container, for example.
 */
package app.launcher.recent;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class TileViewHolder extends RecyclerView.ViewHolder {

    public ShapeableImageView artworkView;
    public ConstraintLayout container;
    public TextView titleView;

    public TileViewHolder(View v) {
        super(v);
    }
}
