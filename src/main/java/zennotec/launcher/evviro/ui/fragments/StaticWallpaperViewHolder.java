package zennotec.launcher.evviro.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A static wallpaper thumbnail: the rounded preview, a badge, a label and two state views.
 */
public final class StaticWallpaperViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView thumbnail;

    public TextView titleView;

    public ImageView badge;

    public View loadingView;

    public View selectedView;

    /**
     * The constructor sets no fields; all five stay null until whoever creates the holder assigns
     * them.
     */
    public StaticWallpaperViewHolder(View itemView) {
        super(itemView);
    }
}
