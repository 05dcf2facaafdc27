package app.home;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.customs.WaveIndexRail;

import java.util.ArrayList;
import java.util.WeakHashMap;


// Observer that listens for adapter data changes and signals the appropriate action:
//  - kind 0: AppListAdapter3 - marked as needing a rebuild
//  - kind 2: built by nothing, so its branches do nothing. It was the minifier's copy of Material
//    TabLayoutMediator's adapter observer (tabs rebuilt through the mediator's package-private
//    populateTabsFromPagerAdapter); the served TabLayoutMediator registers its own observer.
//  - kind 4: WaveIndexRail (redrawn)
public final class RecyclerObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Selects how target is cast in each callback. A kind that does not match the target's class
     * throws ClassCastException on the first event.
     */
    public final int kind;
    public final Object target;

    public RecyclerObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        // The default branch serves kind 4 and any unlisted kind, so such a target must be a
        // WaveIndexRail.
        switch (kind) {
            case 0:
                ((AppListAdapter3) target).needsRebuild = true;
                return;
            case 2:
                // Kind 2 does nothing: nothing builds it (see the note above the class).
                return;
            default:
                WaveIndexRail rail = (WaveIndexRail) target;
                rail.invalidate();
                return;
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Kind 0 ignores insertions.
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                // Kind 2 does nothing: nothing builds it (see the note above the class).
                return;
            case 4:
                WaveIndexRail rail = (WaveIndexRail) target;
                rail.invalidate();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Kinds 0 and 4 fall through to the base observer here.
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                // Kind 2 does nothing: nothing builds it (see the note above the class).
                return;
            default:
                // Kinds 0 and 4 use the base behaviour.
                super.onItemRangeChanged(positionStart, itemCount);
                return;
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                // Kind 2 does nothing: nothing builds it (see the note above the class).
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                // Kind 2 does nothing: nothing builds it (see the note above the class).
                return;
            case 4:
                WaveIndexRail rail = (WaveIndexRail) target;
                rail.invalidate();
                return;
            default:
                return;
        }
    }
}
