/*
 * Runnable with two jobs picked by type: type 0 rebuilds the app drawer's list adapter from
 * AppDrawerFragment's static list view and app list, and any other type asks the owning fragment
 * to update its list layout. Callers only construct it with the fragment and a type, then run or
 * post it.
 */
package app.home;

import android.view.ViewGroup;

import app.color2.OrbitUtils;

public final class AdapterRefreshRunnable implements Runnable {
    public final int type;
    public final AppDrawerFragment owner;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ViewGroup viewGroup = AppDrawerFragment.appList;
                AppDrawerFragment appDrawerFragment = this.owner;
                // Does nothing while the static list view, the host context or the app list is
                // unset, so running it before the drawer is built has no effect.
                if (viewGroup != null) {
                    if (appDrawerFragment.hostContext != null && AppDrawerFragment.apps != null) {
                        viewGroup.removeAllViews();
                        // A fresh adapter reads text-only mode each time, so a changed setting
                        // shows on the next rebuild.
                        AppListAdapter3 adapter = new AppListAdapter3(appDrawerFragment, appDrawerFragment.hostContext, AppDrawerFragment.apps, OrbitUtils.isTextOnlyMode(appDrawerFragment.hostContext));
                        AppDrawerFragment.appAdapter = adapter;
                        AppDrawerFragment.appList.setAdapter(adapter);
                        return;
                    }
                    return;
                }
                appDrawerFragment.getClass();
                return;
            default:
                this.owner.updateListLayout();
                return;
        }
    }

    public AdapterRefreshRunnable(AppDrawerFragment appDrawerFragment, int i) {
        this.type = i;
        this.owner = appDrawerFragment;
    }
}
