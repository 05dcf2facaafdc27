package app.category.view;

import android.view.View;
import android.widget.FrameLayout;

import x0.b0_2;

public final class CategoryViewHolder extends b0_2 {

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
