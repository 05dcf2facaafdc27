/*
 * Holds the views of one thumbnail row in the live-wallpaper grid, used for both server wallpapers
 * and local downloads.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A live-wallpaper thumbnail row: rounded thumbnail plus the free/premium badge.
 */
public final class LiveWallpaperViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView thumbnail;

    public ImageView badge;

    public TextView titleView;

    public TextView sizeView;

    public View loadingView;

    public View selectedView;

    /**
     * Leaves every field null; LiveWallpaperAdapter.onCreateViewHolder assigns them right after
     * construction.
     */
    public LiveWallpaperViewHolder(View itemView) {
        super(itemView);
    }
}
