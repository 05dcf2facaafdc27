/*
 * On dismissal, writes the current time to c_2.b. It clears c_2.a only while it still points at
 * this popup, so a different popup stored there is left in place.
 */
package app.launcher.recent;

import android.widget.PopupWindow;

public final class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    public final PopupWindow popup;

    public PopupDismissListener2(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        com.bumptech.glide.c_2.b = System.currentTimeMillis();
        if (com.bumptech.glide.c_2.a == this.popup) {
            com.bumptech.glide.c_2.a = null;
        }
    }
}
