package app.category.view;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.recent.PopupMenuHelper;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.db.ObjectWrapper;

/**
 * Drag-to-reorder for the category grid. The new order is held in memory while dragging and
 * written to storage when the drag ends.
 */
public final class AppReorderCallback extends ItemTouchHelper.Callback {

    public final CategoryFullViewActivity activity;

    public AppReorderCallback(CategoryFullViewActivity activity) {
        this.activity = activity;
    }

    // 983055 is makeMovementFlags(15, 0): drags in all four directions, no swipes.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 983055;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getMovementFlags gives no swipe directions, so the helper never reports a swipe.
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceVh, RecyclerView.ViewHolder targetVh) {
        int from = sourceVh.getAdapterPosition();
        int to   = targetVh.getAdapterPosition();
        // Adjacent swaps move one item and keep the others in order. Example: from 1 to 3 turns
        // [A,B,C,D] into [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(activity.appEntries, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(activity.appEntries, i, i - 1);
            }
        }
        activity.adapter.notifyItemMoved(from, to);
        // The in-memory order has changed even if the write in clearView finds no category to
        // update.
        activity.needsReload = true;
        return true;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        // The held item is dimmed while actionState is 2; clearView restores full alpha.
        if (actionState == 2 && vh != null) {
            vh.itemView.setAlpha(0.5f);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);

        // ── persist the new order into MAIN_CAT_LIST (keyed by CAT_NAME) ──
        ObjectWrapper w = new ObjectWrapper(activity);
        ArrayList<String> all = w.getStringList("MAIN_CAT_LIST");
        String targetCat = activity.categoryName.trim();
        int catIdx = -1;
        for (int i = 0; i < all.size(); i++) {
            String e = all.get(i);
            // Headers look like "CAT_NAME//name". Split limit 2 keeps any further "//" in the
            // name, and the match is trimmed, case-insensitive, and takes the first hit.
            if (e != null && e.startsWith("CAT_NAME")) {
                String[] p = e.split("//", 2);
                String n = p.length > 1 ? p[1].trim() : "";
                if (targetCat.equalsIgnoreCase(n)) {
                    catIdx = i;
                    break;
                }
            }
        }
        if (catIdx == -1) return; // category not found — nothing to save

        // Remove all old APP entries that follow the category header.
        int insertAt = catIdx + 1;
        // Removes the run of APP_PACK lines right after the header; a null or other line ends the
        // run, so later categories are untouched.
        while (insertAt < all.size() && all.get(insertAt) != null
                && all.get(insertAt).startsWith("APP_PACK")) {
            all.remove(insertAt);
        }
        // Insert the reordered apps after the header.
        for (AppEntry entry : (ArrayList<AppEntry>) activity.appEntries) {
            String appLine = "APP_PACK//" + entry.packageName + "##" + entry.className;
            // Label and user serial are added only when non-null, so a saved line may have two,
            // three or four ##-separated fields.
            if (entry.label != null) {
                appLine = appLine + "##" + entry.label;
            }
            if (entry.userSerial != null) {
                appLine = appLine + "##" + entry.userSerial;
            }
            all.add(insertAt++, appLine);
        }
        w.saveCategoryList(all);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The popup menu is closed only after the item has moved more than 20 px on either axis,
        // so a small jitter during a long press keeps it open.
        if (isCurrentlyActive && (Math.abs(dX) > 20.0f || Math.abs(dY) > 20.0f)) {
            PopupMenuHelper.hideMenu();
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
