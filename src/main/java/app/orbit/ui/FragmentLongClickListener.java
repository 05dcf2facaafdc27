/*
 * Long-click handler that asks the fragment for location setup and returns true whatever its kind
 * code, which consumes the long press so no ordinary click follows.
 */
package app.orbit.ui;

import android.view.View;

public final class FragmentLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public FragmentLongClickListener(TopWidgetFragment parent, int kind) {
        this.kind = kind;
        this.fragment = parent;
    }

    public final TopWidgetFragment fragment;

    @Override
    public final boolean onLongClick(View v) {
        TopWidgetFragment fragment = this.fragment;
        // Every kind, including unknown ones, takes the same action.
        switch (this.kind) {
            case 0:
                fragment.requestLocationSetup();
                return true;
            case 1:
                fragment.requestLocationSetup();
                return true;
            case 2:
                fragment.requestLocationSetup();
                return true;
            default:
                fragment.requestLocationSetup();
                return true;
        }
    }
}
