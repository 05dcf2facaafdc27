package app.category.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.home.CategoryItem;

/**
 * One category header row: the category it shows and the arrow that tells whether it is expanded.
 */
public final class CategoryRowHolder extends RecyclerView.ViewHolder {
    public final View arrowView;

    /**
     * Set by the adapter when it binds the row; null before that.
     */
    public CategoryItem item;

    public CategoryRowHolder(View view, View arrowView) {
        super(view);
        this.arrowView = arrowView;
    }
}
