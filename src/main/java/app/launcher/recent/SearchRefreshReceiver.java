package app.launcher.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import launcher.tasks.TaskRunnable;

// Acts on `kind`: 0 refreshes the search sections or sets up the views, 1 reapplies the theme,
// any other value posts a task on the UI thread.
public final class SearchRefreshReceiver extends BroadcastReceiver {
	public final RecentAppsFragment owner;
	public final int kind;

	public SearchRefreshReceiver(RecentAppsFragment host, int type) {
		owner = host;
		kind = type;
	}

	@Override
	public void onReceive(Context c, Intent i) {
		switch (kind) {
			case 0:
				boolean searchUpdate = "search_apps_update".equals(i.getAction());
				if (searchUpdate) {
					RecentAppsFragment.refreshSections(c);
					// refreshSections is called on the class, so it runs even when the fragment is
					// not added. applyTheme runs only while it is added.
					if (owner.isAdded()) owner.applyTheme(null);
				} else {
					owner.setupViews();
				}
				break;
				
			case 1:
				if (owner.isAdded() && c != null) {
					owner.applyTheme(null);
				}
				break;
				
			default:
				FragmentActivity activity = owner.getActivity();
				if (activity != null) {
					// Skipped when the fragment has no activity.
					activity.runOnUiThread(new TaskRunnable(22, this));
				}
				break;
		}
	}

}
