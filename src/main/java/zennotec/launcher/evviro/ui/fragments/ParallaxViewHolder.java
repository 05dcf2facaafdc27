package zennotec.launcher.evviro.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 3-D parallax wallpaper thumbnail: rounded thumbnail plus the "3D" label, a second label,
 * the lock badge and the size label.
 */
public final class ParallaxViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView thumbnail;

    public TextView titleView;

    public TextView typeView;

    public ImageView badge;

    public TextView sizeView;

    /**
     * The constructor sets no fields; they stay null until ParallaxAdapter.onCreateViewHolder
     * assigns them.
     */
    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }
}
