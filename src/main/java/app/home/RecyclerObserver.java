package app.home;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.customs.WaveIndexRail;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.adapterops.PendingUpdates;
import app.iconpack.IconPackAdapter;
import app.items.ItemInfo;
import app.recycler.AdapterObserver;
import androidx.core.view.ViewCompat;

// Observer that listens for adapter data changes and signals the appropriate action:
//  - kind 0: AppListAdapter3 - marked as needing a rebuild
//  - kind 1: ItemInfo
//  - kind 2: IconPackAdapter
//  - kind 3: RecyclerView (queues pending updates and schedules a layout)
//  - kind 4: WaveIndexRail (redrawn)
public final class RecyclerObserver extends AdapterObserver {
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
            case 1:
                ItemInfo info = (ItemInfo) target;
                info.refresh(true);
                return;
            case 2:
                IconPackAdapter iconAdapter = (IconPackAdapter) target;
                iconAdapter.refresh();
                return;
            case 3:
                // The three calls run in this order before anything else. A layout is requested
                // only when u reports nothing pending.
                RecyclerView recyclerView = (RecyclerView) target;
                recyclerView.k(null);
                recyclerView.x0_3.f = true;
                recyclerView.Z(true);
                if (!recyclerView.u.hasPending()) {
                    recyclerView.requestLayout();
                    return;
                }
                return;
            default:
                WaveIndexRail rail = (WaveIndexRail) target;
                rail.invalidate();
                return;
        }
    }

    @Override
    public void onInvalidated() {
        // Kinds 0 and 3 ignore invalidation.
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                IconPackAdapter iconAdapter = (IconPackAdapter) target;
                iconAdapter.refresh();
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
                IconPackAdapter iconAdapter = (IconPackAdapter) target;
                iconAdapter.refresh();
                return;
            case 3:
                RecyclerView recyclerView = (RecyclerView) target;
                recyclerView.k(null);
                PendingUpdates updates = recyclerView.u;
                // A change of zero or fewer items queues nothing.
                if (itemCount < 1) {
                    updates.getClass();
                    return;
                }
                ArrayList list = (ArrayList) updates.ops;
                list.add(updates.obtainOp(4, positionStart, itemCount));
                updates.updateTypes |= 4;
                // Only the op that makes the queue non-empty schedules a layout. Later ops wait
                // for that same pass.
                if (list.size() == 1) {
                    postLayout();
                    return;
                }
                return;
            default:
                // Kinds 0 and 4 use the base behaviour.
                super.onItemRangeChanged(positionStart, itemCount);
                return;
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                IconPackAdapter iconAdapter = (IconPackAdapter) target;
                iconAdapter.refresh();
                return;
            case 3:
                RecyclerView recyclerView = (RecyclerView) target;
                recyclerView.k(null);
                PendingUpdates updates = recyclerView.u;
                updates.getClass();
                // A move onto the same position queues nothing. Otherwise the op stores from and
                // to as its two arguments.
                if (fromPosition != toPosition) {
                    ArrayList list = (ArrayList) updates.ops;
                    list.add(updates.obtainOp(8, fromPosition, toPosition));
                    updates.updateTypes |= 8;
                    if (list.size() == 1) {
                        postLayout();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemRemoved(int position) {
        switch (kind) {
            case 1:
                onChanged();
                return;
            case 2:
                IconPackAdapter iconAdapter = (IconPackAdapter) target;
                iconAdapter.refresh();
                return;
            case 3:
                RecyclerView recyclerView = (RecyclerView) target;
                recyclerView.k(null);
                PendingUpdates updates = recyclerView.u;
                ArrayList list = (ArrayList) updates.ops;
                // One removal is queued as a single-item op at position.
                list.add(updates.obtainOp(2, position, 1));
                updates.updateTypes |= 2;
                if (list.size() == 1) {
                    postLayout();
                    return;
                }
                return;
            case 4:
                WaveIndexRail rail = (WaveIndexRail) target;
                rail.invalidate();
                return;
            default:
                return;
        }
    }

    public void postLayout() {
        RecyclerView recyclerView;
        boolean supportsPostGap = RecyclerView.V0;
        recyclerView = (RecyclerView) this.target;
        if (supportsPostGap && recyclerView.J && recyclerView.I) {
            recyclerView.postOnAnimation(recyclerView.y);
        } else {
            recyclerView.Q_3 = true;
            recyclerView.requestLayout();
        }
    }
}
