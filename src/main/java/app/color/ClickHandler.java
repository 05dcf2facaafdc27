/*
 * One click listener class serves several actions, chosen by type: pick a color from the clicked
 * view's tag, finish an action mode or activity, collapse a toolbar's action view, dismiss a
 * dialog, or run a Runnable and close the shared popup menu. The object o is cast to the class its
 * case expects, so type and o must agree.
 */
package app.color;

import app.launcher.recent.LockedAppsDialog;
import app.launcher.recent.PopupMenuHelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import zennotec.launcher.evviro.ui.HiddenAppsActivity;

import com.flask.colorpicker.ColorPickerView;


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
		// Type 8 has no case of its own, so clicks reach the default branch; the Activity is not
		// kept.
		type = 8;
		o = si;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0:
				if (v != null) {
					Object tag = v.getTag();
					// Only an Integer tag is used as the color; a missing tag or a tag of another
					// type leaves the picker unchanged.
					if (tag != null && tag instanceof Integer) {
						int color = (Integer) tag;
						((ColorPickerView) o).setSelectedColor(color);
					}
				}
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
			default:
				((Runnable) o).run();
				PopupMenuHelper.menuPopup.dismiss();
				break;
		}
	}
}
