/*
 * Lets the user reorder apps inside an open folder by dragging, and turns the drag into a system
 * drag-and-drop once the item's centre leaves the folder bubble. While the item stays inside,
 * onMove swaps entries in the shared items list and tells the adapter. onChildDraw runs on each
 * drag frame, hides the popup menu after a longer drag, and on leaving the bubble records the app
 * on the launcher, saves the folder and hides the bubble.
 */
package app.home;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.recent.BubbleAnimUtils;
import app.launcher.recent.PopupMenuHelper;
import com.bumptech.glide.c_2;
import androidx.recyclerview.widget.ItemTouchHelper;

import zennotec.launcher.evviro.R;

public final class FolderDragCallback extends ItemTouchHelper.Callback {
    /**
     * Supplies the context, the bubble view, and the pendingApp and pendingIndex fields that mark
     * a drag already handed off.
     */
    public final HomeFragment launcher;
    public final java.util.ArrayList items;
    public final CategoryAdapter adapter;
    /**
     * Stored as pendingIndex when the drag leaves the folder, and used as the folder index when
     * saving.
     */
    public final int startPosition;
    /**
     * Only element 0 is read, and it is passed to the task posted after the hand-off.
     */
    public final ItemTouchHelper[] dropHandlers;

    public FolderDragCallback(HomeFragment launcher, java.util.ArrayList items, CategoryAdapter adapter, int startPosition, ItemTouchHelper[] dropHandlers) {
        this.launcher = launcher;
        this.items = items;
        this.adapter = adapter;
        this.startPosition = startPosition;
        this.dropHandlers = dropHandlers;
    }

    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
        // Drag in all four directions, no swipe.
        return 983055;
    }

    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
        int from = vh.getAdapterPosition();
        int to = target.getAdapterPosition();

        // For an adjacent step such as 2 to 3, swapping the two entries matches the single move
        // reported next.
        java.util.Collections.swap(items, from, to);

        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        // getMovementFlags gives no swipe directions, so the helper never reports a swipe.
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        // State 0 is idle, so only a newly picked item is enlarged.
        if (actionState != 0 && vh != null) {
            vh.itemView.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(100)
                    .start();
        }
    }

    @Override
    public void clearView(RecyclerView rv, RecyclerView.ViewHolder vh) {
        super.clearView(rv, vh);
        vh.itemView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100)
                .start();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh,
                            float dX, float dY, int state, boolean active) {
        super.onChildDraw(c, rv, vh, dX, dY, state, active);
        // Frames that animate the item back after release are skipped, so a hand-off only starts
        // while the finger is dragging.
        if (!active) return;

        float dist = (float) Math.hypot(dX, dY);

        int touchSlop = ViewConfiguration.get(launcher.context)
                .getScaledTouchSlop();

        // With a touch slop of 8 px, a drag farther than 24 px hides the popup menu.
        if (dist > touchSlop * 3) {
            PopupMenuHelper.hideMenu();
        }

        // True when the dragged item's centre has left the visible bubble area.
        boolean overClear = false;

        if (launcher.bubbleView != null) {
            View clearView = launcher.bubbleView.findViewById(R.id.bubble_tip_container);

            if (clearView != null && clearView.getVisibility() == View.VISIBLE) {
                int[] loc = new int[2];
                vh.itemView.getLocationOnScreen(loc);
                int cx = loc[0] + vh.itemView.getWidth() / 2;
                int cy = loc[1] + vh.itemView.getHeight() / 2;
                overClear = !BubbleAnimUtils.screenBounds(clearView).contains(cx, cy);
            }
        }

        if (overClear) {
            ItemTouchHelper handler = dropHandlers[0];
            // A non-null pendingApp means a hand-off has already started, so later frames do
            // nothing.
            if (launcher.pendingApp == null) {
                int pos = vh.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < items.size()) {
                    // The launcher state changes only if the system drag starts; on false, the
                    // next frame tries again.
                    if (vh.itemView.startDragAndDrop(null, new ViewDragShadow(vh.itemView), vh.itemView, 0)) {
                        launcher.pendingApp = (String) items.get(pos);
                        launcher.pendingIndex = startPosition;
                        vh.itemView.setTag("FOLDER_APP_DRAG_TAG");
                        PopupMenuHelper.hideMenu();
                        c_2.f(c_2.a, null);
                        // Saves the reordered list for this folder before the bubble is hidden.
                        launcher.saveFolderContents(launcher.pendingIndex, items, false);

                        if (launcher.bubbleView != null) {
                            launcher.bubbleView.setVisibility(View.INVISIBLE);
                        }

                        vh.itemView.post(new DispatchTask(launcher, 2, handler));
                    }
                }
            }
        }
    }
}
