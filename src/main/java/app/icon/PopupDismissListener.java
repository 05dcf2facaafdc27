/*
 * Records the dismissal time in CacheHelper's static state and clears its current popup only while
 * that still refers to this listener's popup.
 */
package app.icon;

import android.widget.PopupWindow;

import app.net.CacheHelper;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final CacheHelper owner;
    public final PopupWindow popup;

    public PopupDismissListener(CacheHelper owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        CacheHelper.lastDismissTime = System.currentTimeMillis();
        if (CacheHelper.currentPopup == popup) {
            CacheHelper.currentPopup = null;
        }
    }
}
