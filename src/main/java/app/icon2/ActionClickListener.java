package app.icon2;

import android.view.View;

/**
 * View.OnClickListener that dispatches to either
 * {@link ItemActionHandler#onItemPrimary} (mode 0) or
 * {@link ItemActionHandler#onItemSecondary} (any other mode) for a given
 * {@link AppEntry}.
 */
public final class ActionClickListener implements View.OnClickListener {

    /** 0 = primary, anything else = secondary. */
    public final int mode;
    public final ItemActionHandler handler;
    public final AppEntry item;

    public ActionClickListener(ItemActionHandler handler, AppEntry item, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.item = item;
    }

    /**
     * Mode 0 calls onItemPrimary. Every other mode, including negative values, calls
     * onItemSecondary. The item is handed over as stored, even if null.
     */
    @Override public void onClick(View v) {
        switch (mode) {
            case 0:
                handler.onItemPrimary(item);
                break;
            default:
                handler.onItemSecondary(item);
                break;
        }
    }
}
