/*
 * Click listener that makes its WidgetPageFragment owner show the app chooser; mode 0 and every
 * other mode lead to that same call.
 */
package app.home;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final int mode;
    public final WidgetPageFragment owner;


    public ClickAction(WidgetPageFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.showAppChooser();
                return;
            default:
                owner.showAppChooser();
        }
    }
}
