/*
 * Long-press handler that dispatches on mode. Mode 0 plays a sound and shows a popup menu anchored
 * at the dock's center icon. Mode 1 opens the widget page's app chooser. Any other mode clears the
 * vault PIN entry. Every path returns true, consuming the long press.
 */
package app.home;

import home.BottomWidget;
import android.app.Activity;
import android.view.View;

import app.color2.OrbitUtils;
import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

public final class LongPressListener implements View.OnLongClickListener {
    public final int mode;
    public final Object target;

    public LongPressListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                BottomWidget dockWidgetFragment = (BottomWidget) obj;
                OrbitUtils.playSoundEffect(dockWidgetFragment.context);
                // The fragment's context is cast to Activity, so it must be one for the menu to
                // show.
                PopupMenuHelper.showMenu((Activity) dockWidgetFragment.context, dockWidgetFragment.centerIcon);
                return true;
            case 1:
                ((WidgetPageFragment) obj).showAppChooser();
                return true;
            default:
                int i = VaultPinActivity.UNSET;
                VaultPinActivity vaultPinActivity = (VaultPinActivity) obj;
                vaultPinActivity.getClass();
                // Haptic constant 0 is LONG_PRESS. The typed digits are cleared before
                // updateDots() so the dots redraw as empty.
                view.performHapticFeedback(0);
                vaultPinActivity.entered.setLength(0);
                vaultPinActivity.updateDots();
                return true;
        }
    }
}
