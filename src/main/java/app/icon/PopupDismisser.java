/*
 * Dismisses a PopupWindow when run, doing nothing if it is not showing. For kind 0 any exception
 * is discarded silently; every other kind prints the stack trace.
 */
package app.icon;

import android.widget.PopupWindow;

public final class PopupDismisser implements Runnable {
    public final int kind;
    public final PopupWindow popup;

    public PopupDismisser(PopupWindow popupWindow, int i) {
        this.kind = i;
        this.popup = popupWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                PopupWindow popupWindow = this.popup;
                try {
                    // isShowing is checked first, so a popup that was already closed is left
                    // alone.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        break;
                    }
                } catch (Exception unused) {
                    break;
                }
                break;
            default:
                PopupWindow popupWindow2 = this.popup;
                try {
                    if (popupWindow2.isShowing()) {
                        popupWindow2.dismiss();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
