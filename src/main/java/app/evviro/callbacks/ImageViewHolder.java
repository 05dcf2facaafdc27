package app.evviro.callbacks;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import recycler.BaseViewHolder;

public final class ImageViewHolder extends BaseViewHolder
{
  /**
   * Not set by the constructor; callers assign icon and label before binding.
   */
  public ShapeableImageView icon;
  public TextView label;
  public ImageViewHolder(View v) {
    super(v);
  }
}
