package zennotec.launcher.evviro.ui.fragments;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span-size lookup for the static wallpaper grid: rows of type 4 and 5 span the fragment's column
 * count, every other row takes one column.
 */
public final class StaticSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final StaticWallpaperFragment fragment;

    public StaticSpanLookup(StaticWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        StaticWallpaperFragment frag = this.fragment;
        // Types 4 and 5 fill a whole row, so with 3 columns they span 3; wallpaperAdapter must be
        // set before the grid lays out.
        int itemType = frag.wallpaperAdapter.getItemViewType(position);
        switch (itemType) {
            case 4:
            case 5:
                return StaticWallpaperFragment.getColumns(frag);
            default:
                return 1;
        }
    }
}
