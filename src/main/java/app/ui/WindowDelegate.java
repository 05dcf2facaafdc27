package app.ui;

import android.view.Menu;
import android.view.Window;

/** A window and its action menu: closing the menu tells the window's callback once. */
public final class WindowDelegate {
    public final Window window;
    private boolean closingActionMenu;

    public WindowDelegate(Window window) {
        this.window = window;
    }

    public void closeActionMenu(Menu menu) {
        // The callback may close the menu again while it is told; that nested call is ignored.
        if (closingActionMenu) {
            return;
        }
        closingActionMenu = true;
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(108, menu);
        }
        closingActionMenu = false;
    }
}
