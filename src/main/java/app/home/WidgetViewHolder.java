package app.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

// ViewHolder for an app card: icon, container and two text views.
public final class WidgetViewHolder extends RecyclerView.ViewHolder {

  /**
   * All four are null after construction. container is the view that CardTouchListener scales and
   * passes to the launch call.
   */
  public ShapeableImageView icon;
  public ConstraintLayout container;
  public TextView title;
  public TextView subtitle;

  public WidgetViewHolder(View itemView) {
    super(itemView);
  }
}
