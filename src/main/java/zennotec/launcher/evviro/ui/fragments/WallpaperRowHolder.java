/*
 * Wraps a ShowcaseView as a full-bleed row inside the padded wallpaper list, with a footer label
 * and a close action that refreshes the fragment's grid.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.view.ViewGroup;

import zennotec.launcher.evviro.R;

import teldaren.showcase.ShowcaseView;

import androidx.recyclerview.widget.RecyclerView;

/** Showcase row in the wallpaper list. */
public final class WallpaperRowHolder extends RecyclerView.ViewHolder {

    public final ShowcaseView row;

    public WallpaperRowHolder(WallpaperAdapter adapter, ViewGroup parent) {
        super(new ShowcaseView(2131952097, parent.getContext(), "wallpaper_row"));
        row = (ShowcaseView) itemView;
        ViewGroup.MarginLayoutParams rowLp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Negative margins equal to the parent's start and end padding let the row stretch edge to
        // edge past the list's padding.
        rowLp.setMarginStart(-parent.getPaddingStart());
        rowLp.setMarginEnd(-parent.getPaddingEnd());
        row.setLayoutParams(rowLp);
        // Only the top is padded, by the d10 dimension, to separate the row from the entry above.
        row.setPadding(0, adapter.fragment.getResources().getDimensionPixelSize(
                R.dimen.d10), 0, 0);
        row.setFooter(R.string.showcase_label);
        // Closing the showcase (already marked hidden) rebuilds the grid without the row.
        row.setOnClose(() -> StaticWallpaperFragment.callRefreshGrid(adapter.fragment));
    }
}
