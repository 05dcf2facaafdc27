/*
 * Long-click listener that opens the dock fragment's chooser for the slot position given at
 * construction and reports the click as consumed.
 */
package app.home;

import home.BottomWidget;
import android.view.View;

public final class LongClickHandler2 implements View.OnLongClickListener {
    public final int type;
    public final BottomWidget fragment;
    public final int position;

    public LongClickHandler2(BottomWidget dockWidgetFragment, int i, int i2) {
        this.type = i2;
        this.fragment = dockWidgetFragment;
        // The middle constructor argument is the position and the last is the type; either type
        // value leads to the same showChooser call.
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.position;
        BottomWidget dockWidgetFragment = this.fragment;
        switch (this.type) {
            case 0:
                dockWidgetFragment.showChooser(i);
                return true;
            default:
                dockWidgetFragment.showChooser(i);
                return true;
        }
    }
}
