package app.color;

import app.launcher.recent.LockedAppsDialog;
import app.launcher.recent.PopupMenuHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialogs.AlertHelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import zennotec.launcher.evviro.ui.HiddenAppsActivity;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.datepicker.j;


/**
 * Type picks both the action and the cast applied to o, so o must match the type given.
 */
public final class ClickHandler implements View.OnClickListener {
	public final int type;
	public final Object o;

	public ClickHandler(int type, Object o) {
		this.type = type;
		this.o = o;
	}

	/**
	 * A popup menu item's action, run before the menu is dismissed.
	 */
	public ClickHandler(Runnable si, Activity act) {
		type = 8;
		o = si;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0:
				if (v != null) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof Integer) {
						int color = (Integer) tag;
						((ColorPickerView) o).setSelectedColor(color);
					}
				}
				break;
			case 1:
				BottomSheetDialog settingsSheet = (BottomSheetDialog) o;
				if (settingsSheet.cancelable && settingsSheet.isShowing()) {
					// windowCloseOnTouchOutside is read from the theme once and cached. It
					// defaults to true when unset.
					if (!settingsSheet.cancelOnTouchOutsideResolved) {
						TypedArray a = settingsSheet.getContext()
								.obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
						settingsSheet.cancelOnTouchOutside = a.getBoolean(0, true);
						a.recycle();
						settingsSheet.cancelOnTouchOutsideResolved = true;
					}
					if (settingsSheet.cancelOnTouchOutside) {
						settingsSheet.cancel();
					}
				}
				break;
			case 2:
				j picker = (j) o;
				// Only u values 1 and 2 lead to a call; any other value does nothing.
				if (picker.u == 2) {
					picker.k(1);
				} else if (picker.u == 1) {
					picker.k(2);
				}
				break;
			case 3:
				AlertHelper alert = (AlertHelper) o;

				Message message = null;
				if (v == alert.firstButton && alert.firstMessage != null) {
					// Message.obtain sends a copy, so the stored message can be sent again on
					// later clicks.
					message = Message.obtain(alert.firstMessage);
				} else if (v == alert.secondButton && alert.secondMessage != null) {
					message = Message.obtain(alert.secondMessage);
				} else if (v == alert.thirdButton && alert.thirdMessage != null) {
					message = Message.obtain(alert.thirdMessage);
				}

				if (message != null) {
					message.sendToTarget();
				}

				// Sent on every click, even when no button message matched.
				alert.handler.obtainMessage(1, alert.dialog).sendToTarget();
				break;
			case 4:
				((androidx.appcompat.view.ActionMode) o).finish();
				break;
			case 5:
				// Collapses the expanded action view, if there is one; nothing happens otherwise.
				((Toolbar) o).collapseActionView();
				break;
			case 6:
				((HiddenAppsActivity) o).finish();
				break;
			case 7:
				final LockedAppsDialog f = ((LockedAppsDialog) o);
				f.dismiss();
				break;
			// Handles type 8 and any type not listed above.
			default:
				((Runnable) o).run();
				PopupMenuHelper.menuPopup.dismiss();
				break;
		}
	}
}
