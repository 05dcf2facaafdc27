/*
 * Runs once a widget page row has slid out, and removes that page. It drops the id at the holder's
 * current position from the owning fragment's list, saves the list under "widget_page" and
 * notifies the adapter. When the position is stale, it snaps the row back and rebinds the whole
 * list instead. Mode 0 and every other mode carry out the same steps.
 */
package app.home;

import android.view.View;

public final class RemoveWidgetPageRunnable implements Runnable {
    public final int mode;
    public final PagesAdapter host;
    public final ItemViewHolder holder;

    public RemoveWidgetPageRunnable(PagesAdapter host, ItemViewHolder holder, int mode) {
        this.mode = mode;
        this.host = host;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                ItemViewHolder viewHolder = this.holder;
                // The position is read when the runnable runs, not when it was scheduled, since
                // the row can move or be unbound during the 300 ms slide. A value of -1 means the
                // holder is no longer bound.
                int position = viewHolder.getAdapterPosition();
                WidgetPageFragment fragment = (WidgetPageFragment)pagesAdapter.owner;
                if (position != -1 && position < fragment.widgetIds.size()) {
                    fragment.widgetIds.remove(position);
                    fragment.widgetStore.putStringList("widget_page", fragment.widgetIds);
                    fragment.widgetAdapter.notifyItemRemoved(position);
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter = fragment.widgetAdapter;
                    // Rebinds rows from the removed slot onward, so those below pick up their
                    // shifted positions.
                    adapter.notifyItemRangeChanged(position, fragment.widgetIds.size());
                } else {
                    // The slide left this row translated and transparent. Both are reset so a row
                    // that was not removed shows again.
                    viewHolder.container.setTranslationX(0.0f);
                    viewHolder.container.setAlpha(1.0f);
                    fragment.widgetAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                PagesAdapter pagesAdapter = this.host;
                pagesAdapter.getClass();
                ItemViewHolder viewHolder = this.holder;
                int position = viewHolder.getAdapterPosition();
                WidgetPageFragment fragment = (WidgetPageFragment)pagesAdapter.owner;
                if (position != -1 && position < fragment.widgetIds.size()) {
                    fragment.widgetIds.remove(position);
                    fragment.widgetStore.putStringList("widget_page", fragment.widgetIds);
                    fragment.widgetAdapter.notifyItemRemoved(position);
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter = fragment.widgetAdapter;
                    // The second argument is the new list size, counted after the removal.
                    adapter.notifyItemRangeChanged(position, fragment.widgetIds.size());
                } else {
                    // Same reset as the mode 0 branch: the row comes back in place at full
                    // opacity, and a full rebind resyncs the adapter with the list.
                    viewHolder.container.setTranslationX(0.0f);
                    viewHolder.container.setAlpha(1.0f);
                    fragment.widgetAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
