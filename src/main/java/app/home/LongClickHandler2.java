package app.home;

import android.view.View;

/**
 * Both types do the same thing: forward the slot position to the fragment.
 */
public final class LongClickHandler2 implements View.OnLongClickListener {
    public final int type;
    public final DockWidgetFragment fragment;
    public final int position;

    public LongClickHandler2(DockWidgetFragment dockWidgetFragment, int i, int i2) {
        this.type = i2;
        this.fragment = dockWidgetFragment;
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.position;
        DockWidgetFragment dockWidgetFragment = this.fragment;
        switch (this.type) {
            case 0:
                dockWidgetFragment.handleSlotLongClick(i);
                return true;
            default:
                dockWidgetFragment.handleSlotLongClick(i);
                return true;
        }
    }
}
