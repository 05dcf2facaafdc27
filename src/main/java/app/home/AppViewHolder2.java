package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

// ViewHolder with a label, an icon and a badge image.
public final class AppViewHolder2 extends RecyclerView.ViewHolder {

  /**
   * The constructor leaves these null; they must be assigned before use.
   */
  public ShapeableImageView icon;
  public ImageView badge;
  public TextView label;

  public AppViewHolder2(View itemView) {
    super(itemView);
  }
}
