package app.solvania;

import app.orbit.OrbitHelper;

import android.widget.PopupWindow;

/**
 * Records when a popup was dismissed and forgets it if it is the active one.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
	public final PopupWindow popup;

	public PopupDismissListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		OrbitHelper.lastDismissTime = System.currentTimeMillis();
		// Identity check: a newer popup set as active after this one stays recorded.
		if (OrbitHelper.activePopup == popup) {
			OrbitHelper.activePopup = null;
		}
	}
}
