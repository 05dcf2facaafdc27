package zennotec.launcher.evviro.ui.fragments;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span-size lookup in which every row takes one column; with {@link #kind} 1 a row's span index is
 * {@code position % spanCount}.
 */
public final class ModuloSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Which span-size body this lookup runs.
     */
    public final int kind;

    public ModuloSpanLookup(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        switch (kind) {
            case 1:
                // spanCount must be positive; for example, position 9 with 4 columns gives index
                // 1.
                return position % spanCount;
            default:
                return super.getSpanIndex(position, spanCount);
        }
    }

    @Override
    public final int getSpanSize(int position) {
        // Both kinds return 1, so kind changes only the span index.
        switch (kind) {
            case 0:
                return 1;
            default:
                return 1;
        }
    }
}
