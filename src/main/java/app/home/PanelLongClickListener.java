/*
 * Turns on the shared widget edit mode through WidgetPageFragment.sEnabled when a widget page is
 * long-pressed, and always reports the press as handled.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PanelLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final PagesAdapter owner;

    public PanelLongClickListener(PagesAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                PagesAdapter owner = this.owner;
                // sEnabled (widget edit mode) is static and shared across pages. Only the press that turns it
                // on refreshes the adapter; while it is already on, nothing is redrawn.
                if (!WidgetPageFragment.sEnabled) {
                    WidgetPageFragment.sEnabled = true;
                    // owner.owner must be a WidgetPageFragment. Its adapter may be null, and in
                    // that case only the flag changes.
                    RecyclerView.Adapter adapter = ((WidgetPageFragment) owner.owner).widgetAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning true consumes the long press, so the view's click listener does not
                // also fire on release.
                return true;
            }

            default: {
                PagesAdapter owner = this.owner;
                if (!WidgetPageFragment.sEnabled) {
                    WidgetPageFragment.sEnabled = true;
                    RecyclerView.Adapter adapter = ((WidgetPageFragment) owner.owner).widgetAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        }
    }

}
