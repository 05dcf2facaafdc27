package app.launcher.recent;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for an app list row: icon and label.
 */
public final class AppViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both views are assigned in AppListAdapter.onCreateViewHolder, not in this constructor.
     */
    public ShapeableImageView iconView;
    public TextView labelView;

    public AppViewHolder(View view) {
        super(view);
    }
}
