/*
 * Click handler that forwards to one of three fragment actions, chosen by a kind code fixed at
 * construction. Kinds 0 and 1 open the clock app, 2 and 3 show the calendar popup for the clicked
 * view, and 4 or any other value asks for location setup.
 */
package app.orbit.ui;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;

    public FragmentClickListener(TopWidgetFragment parent, int kind) {
        this.kind = kind;
        this.fragment = parent;
    }

    public final TopWidgetFragment fragment;

    @Override
    public final void onClick(View v) {
        TopWidgetFragment fragment;
        switch (this.kind) {
            case 0:
                fragment = this.fragment;
                fragment.openClockApp();
                return;
            case 1:
                fragment = this.fragment;
                fragment.openClockApp();
                return;
            case 2:
                int screenWidth = this.fragment.screenWidth;
                fragment = this.fragment;
                // The popup receives the view that was clicked.
                fragment.showCalendarPopup(v);
                return;
            case 3:
                int screenWidth2 = this.fragment.screenWidth;
                fragment = this.fragment;
                fragment.showCalendarPopup(v);
                return;
            case 4:
                fragment = this.fragment;
                fragment.requestLocationSetup();
                return;
            default:
                // Unknown kinds fall through to location setup rather than being ignored.
                fragment = this.fragment;
                fragment.requestLocationSetup();
                return;
        }
    }
}
