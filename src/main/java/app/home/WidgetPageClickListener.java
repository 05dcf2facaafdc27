/*
 * Handles the buttons on a widget page row, chosen by mode. Modes 0 and 3 slide the row out by the
 * page width and fade it over 300 ms, then remove it through RemoveWidgetPageRunnable. Modes 1 and
 * 2 swap the row's widget id with its neighbour before or after, save the list under "widget_page"
 * and notify the adapter. Mode 4 and any other mode ask the adapter to move the item by -1 or +1.
 * Removal gives long-press haptic feedback (type 0), and moves give virtual-key feedback (type 1).
 */
package app.home;

import android.view.View;

import java.util.Collections;

public final class WidgetPageClickListener implements View.OnClickListener {
    public final int mode;
    public final PagesAdapter host;
    public final ItemViewHolder holder;

    public WidgetPageClickListener(PagesAdapter host, ItemViewHolder holder, int mode) {
        this.mode = mode;
        this.host = host;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                view.performHapticFeedback(0);
                ItemViewHolder itemHolder = this.holder;
                View container = itemHolder.container;
                WidgetPageFragment fragment = (WidgetPageFragment) pagesAdapter.owner;
                // withEndAction runs the removal only after the slide finishes. The runnable
                // re-reads the position at that point, because the row can move during the 300 ms.
                container.animate().translationX(-fragment.pageWidthPx).alpha(0.0f).setDuration(300L).withEndAction(new RemoveWidgetPageRunnable(pagesAdapter, itemHolder, 1));
                return;
            }
            case 1: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                view.performHapticFeedback(1);
                int pos = holder.getAdapterPosition();
                // Position 0 has nothing before it and -1 means the holder is unbound, so both are
                // ignored. At position 3, ids 3 and 2 swap, the adapter is told of a move from 3
                // to 2, and both slots rebind.
                if (pos != -1 && pos > 0) {
                    WidgetPageFragment fragment = (WidgetPageFragment) pagesAdapter.owner;
                    Collections.swap(fragment.widgetIds, pos, pos - 1);
                    fragment.widgetStore.putStringList("widget_page", fragment.widgetIds);
                    fragment.widgetAdapter.notifyItemMoved(pos, pos - 1);
                    // Rebinding both swapped slots after the move makes their contents reflect
                    // their new positions.
                    fragment.widgetAdapter.notifyItemChanged(pos);
                    fragment.widgetAdapter.notifyItemChanged(pos - 1);
                }
                return;
            }
            case 2: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                view.performHapticFeedback(1);
                int pos = this.holder.getAdapterPosition();
                if (pos != -1) {
                    WidgetPageFragment fragment = (WidgetPageFragment) pagesAdapter.owner;
                    // The last row has nothing after it, so with 5 ids only positions 0 to 3 can
                    // move forward.
                    if (pos < fragment.widgetIds.size() - 1) {
                        Collections.swap(fragment.widgetIds, pos, pos + 1);
                        fragment.widgetStore.putStringList("widget_page", fragment.widgetIds);
                        fragment.widgetAdapter.notifyItemMoved(pos, pos + 1);
                        fragment.widgetAdapter.notifyItemChanged(pos);
                        fragment.widgetAdapter.notifyItemChanged(pos + 1);
                    }
                }
                return;
            }
            case 3: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                view.performHapticFeedback(0);
                ItemViewHolder holder = this.holder;
                View container = holder.container;
                WidgetPageFragment fragment = (WidgetPageFragment) pagesAdapter.owner;
                container.animate().translationX(-fragment.pageWidthPx).alpha(0.0f).setDuration(300L).withEndAction(new RemoveWidgetPageRunnable(pagesAdapter, holder, 0));
                return;
            }
            case 4: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                view.performHapticFeedback(1);
                // Mode 4 moves by -1. The code after the switch moves by +1 for every mode not
                // handled above.
                pagesAdapter.moveItem(this.holder, -1);
                return;
            }
        }
        PagesAdapter pagesAdapter = this.host;
        pagesAdapter.getClass();
        view.performHapticFeedback(1);
        // Reached by any mode outside 0 to 4.
        pagesAdapter.moveItem(this.holder, 1);
    }
}
