package app.category.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned by the adapter right after construction and null before that.
     */
    public FrameLayout iconFrame;

    /**
     * Constructs a new CategoryViewHolder with the given view.
     */
    public CategoryViewHolder(View view) {
        super(view);
    }
}
