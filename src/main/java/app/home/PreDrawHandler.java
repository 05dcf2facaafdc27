package app.home;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pre-draw listener that re-applies the overlay translation of the
 * bottomBar and labelRow of every attached {@link ItemViewHolder},
 * using the current list width.
 */
public final class PreDrawHandler implements ViewTreeObserver.OnPreDrawListener {

    public final WidgetPageFragment owner;

    public PreDrawHandler(WidgetPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Always returns true so the frame is never cancelled, even when nothing is adjusted.
        if (!WidgetPageFragment.sEnabled) return true;

        if (owner.recyclerView == null) return true;

        int cardW = owner.recyclerView.getWidth();
        // Width is 0 before the first layout, so clamping waits until the list is measured.
        if (cardW <= 0) return true;

        for (int i = 0; i < owner.recyclerView.getChildCount(); i++) {
            View child = owner.recyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = owner.recyclerView.getChildViewHolder(child);
            // Only ItemViewHolder rows carry the overlays; other holder types are left as they
            // are.
            if (!(vh instanceof ItemViewHolder)) continue;

            ItemViewHolder ivh = (ItemViewHolder) vh;

            WidgetPageFragment.clampOverlayTranslation(child, ivh.bottomBar, cardW);
            WidgetPageFragment.clampOverlayTranslation(child, ivh.labelRow, cardW);
        }

        return true; // continue with normal draw
    }
}
