package zennotec.launcher.evviro.ui.fragments;

import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;

import androidx.recyclerview.widget.GridLayoutManager;
import app.launcher.premium.ThemeCatalogAdapter;

/**
 * Span-size lookup shared by the grid of {@link LiveWallpaperFragment} and the grid of
 * {@link PremiumThemesActivity}: the matching row spans {@link #spanSize} columns, every other row one.
 */
public final class LiveWallpaperSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Which span-size body this lookup runs.
     */
    public final int kind;

    /**
     * Must be a LiveWallpaperFragment when kind is 0 and a PremiumThemesActivity otherwise; a
     * mismatch throws in the casts below.
     */
    public final Object owner;

    public final int spanSize;

    public LiveWallpaperSpanLookup(Object owner, int spanSize, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.spanSize = spanSize;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (kind) {
            case 0:
                int type = LiveWallpaperFragment.getWallpaperAdapter((LiveWallpaperFragment) owner).getItemViewType(position);
                // Only type 3 rows take the full spanSize; with spanSize 2 such a row is two
                // columns wide.
                return type == 3 ? spanSize : 1;
            default:
                ThemeCatalogAdapter adapter = ((PremiumThemesActivity) owner).adapter;
                // Position 4 widens only while the adapter is set and shows the ad banner; until
                // the adapter exists every row is one column.
                if (adapter != null && adapter.shouldShowAdBanner() && position == 4) {
                    return spanSize;
                }
                return 1;
        }
    }
}
