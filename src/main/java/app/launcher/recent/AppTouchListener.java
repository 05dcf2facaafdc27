/*
 * Turns touches on a recent-app row into either a quick-tap launch or a long press handled by
 * RecentAppsFragment. Each touch first copies the row's component, package, user and layout into
 * static fields of RecentAppsFragment, so its refreshTask acts on the row touched last.
 * ACTION_DOWN starts the long-press timer and records the start point. The timer is cancelled by
 * UP within 600 ms (which also launches the app), by moving more than 25 px on either axis, or by
 * CANCEL.
 */
package app.launcher.recent;

import android.content.Context;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.color2.OrbitUtils;

public final class AppTouchListener implements View.OnTouchListener {
	public final int mode;
	public final String componentName;
	public final String packageName;
	public final UserHandle user;
	public final LinearLayout rowLayout;
	public final Context context;

	public AppTouchListener(String cName, String pName, int category, UserHandle targetUser, LinearLayout row, Context c, int m) {
		mode = m;
		componentName = cName;
		packageName = pName;
		user = targetUser;
		rowLayout = row;
		context = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (mode) {
			case 0:
				RecentAppsFragment.searchQuery = componentName;
				RecentAppsFragment.lastSearch = packageName;
				// If user is null, concatenation stores the text "null".
				RecentAppsFragment.placeholderText = user + "";
				RecentAppsFragment.spareContainer = rowLayout;

				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					RecentAppsFragment.lastUpdateTime = System.currentTimeMillis();
					// refreshTask fires after OrbitUtils.longPressTimeout unless a later event
					// removes it first; the raw screen coordinates become the origin for the move
					// check.
					RecentAppsFragment.handler.postDelayed(RecentAppsFragment.refreshTask, OrbitUtils.longPressTimeout);
					RecentAppsFragment.iconScale = e.getRawY();
					RecentAppsFragment.textScale = e.getRawX();
				}

				if (e.getAction() == MotionEvent.ACTION_UP) {
					// Example: DOWN at 1000 ms and UP at 1450 ms gives 450 < 600, so the long
					// press is dropped and the app launches; UP at 1700 ms does nothing here and
					// leaves refreshTask in place.
					if (System.currentTimeMillis() - RecentAppsFragment.lastUpdateTime < 600L) {
						RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
						q4.OrbitUtils.launchAppShortcut(context, componentName, packageName, user, v);	
					}
				}

				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					// textScale holds the DOWN x and iconScale the DOWN y; a finger moving from
					// x=100 to x=126 cancels, while x=125 does not.
					if (e.getRawX() > RecentAppsFragment.textScale + 25 ||
						e.getRawX() < RecentAppsFragment.textScale - 25 ||
						e.getRawY() > RecentAppsFragment.iconScale + 25 ||
						e.getRawY() < RecentAppsFragment.iconScale - 25) {
						RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
					}
				}
				if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
				}
				// Returning true consumes the event, so the view keeps receiving MOVE and UP for
				// the gesture.
				return true;

			default:
				RecentAppsFragment.searchQuery = componentName;
				RecentAppsFragment.lastSearch = packageName;
				RecentAppsFragment.placeholderText = user + "";
				RecentAppsFragment.spareContainer = rowLayout;

				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					RecentAppsFragment.lastUpdateTime = System.currentTimeMillis();
					RecentAppsFragment.handler.postDelayed(RecentAppsFragment.refreshTask, OrbitUtils.longPressTimeout);
					RecentAppsFragment.iconScale = e.getRawY();
					RecentAppsFragment.textScale = e.getRawX();
				}

				if (e.getAction() == MotionEvent.ACTION_UP) {
					if (System.currentTimeMillis() - RecentAppsFragment.lastUpdateTime < 600L) {
						RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
						q4.OrbitUtils.launchAppShortcut(context, componentName, packageName, user, v);
					}
				}

				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					if (e.getRawX() > RecentAppsFragment.textScale + 25 ||
						e.getRawX() < RecentAppsFragment.textScale - 25 ||
						e.getRawY() > RecentAppsFragment.iconScale + 25 ||
						e.getRawY() < RecentAppsFragment.iconScale - 25) {
						RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
					}
				}
				if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					RecentAppsFragment.handler.removeCallbacks(RecentAppsFragment.refreshTask);
				}
				return true;
		}
	}

}
