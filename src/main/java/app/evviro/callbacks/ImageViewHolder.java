/*
 * RecyclerView holder with icon and label fields. The constructor leaves both null, so whoever
 * creates the holder must assign them before binding.
 */
package app.evviro.callbacks;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder
{
  public ShapeableImageView icon;
  public TextView label;
  public ImageViewHolder(View v) {
    super(v);
  }
}
