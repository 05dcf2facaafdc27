/*
 * Reacts to broadcasts on behalf of the app drawer fragment it holds, with the action fixed at
 * construction choosing the response: refreshing typeface and theme, rebuilding the app list, or
 * posting a list refresh to the UI thread. The typeface, adapter and app list are static fields of
 * AppDrawerFragment, so every receiver instance updates the same shared state.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zennotec.launcher.evviro.themes.ThemeManager;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

public final class ThemeChangeReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; any value other than 0, 1 or 2 just reloads the apps.
     */
    public final int action;
    public final AppDrawerFragment fragment;

    public ThemeChangeReceiver(AppDrawerFragment appDrawerFragment, int i) {
        this.action = i;
        this.fragment = appDrawerFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.action) {
            case 0:
                AppDrawerFragment.typeface = OrbitUtils.getAppTypeface(context);
                AppDrawerFragment.applyTheme(context);
                boolean themed = ThemeManager.getInstance(context).isThemeActive();
                AppDrawerFragment appDrawerFragment = this.fragment;
                // The theme is reapplied only to an attached fragment that still has a view, since
                // a broadcast can arrive after the view is gone.
                if (themed && appDrawerFragment.isAdded() && appDrawerFragment.getView() != null) {
                    ThemeManager.getInstance(context).applyAllAppsTheme(appDrawerFragment, appDrawerFragment.getView());
                }
                // The refresh needs an existing adapter, app list and host activity, and goes
                // through runOnUiThread so the adapter is touched on the UI thread.
                if (AppDrawerFragment.appAdapter != null && AppDrawerFragment.appList != null && appDrawerFragment.getActivity() != null) {
                    appDrawerFragment.getActivity().runOnUiThread(new DeferredAction2(0));
                    return;
                }
                return;
            case 1:
                AppDrawerFragment.typeface = OrbitUtils.getAppTypeface(context);
                // The loader cache is cleared before reloadApps(true), so the reload starts from
                // an empty cache.
                AppListLoader.clearCache();
                AppDrawerFragment appDrawerFragment2 = this.fragment;
                appDrawerFragment2.reloadApps(true);
                AppDrawerFragment.applyTheme(context);
                if (ThemeManager.getInstance(context).isThemeActive() && appDrawerFragment2.isAdded() && appDrawerFragment2.getView() != null) {
                    ThemeManager.getInstance(context).applyAllAppsTheme(appDrawerFragment2, appDrawerFragment2.getView());
                    return;
                }
                return;
            case 2:
                if (AppDrawerFragment.appAdapter != null) {
                    AppDrawerFragment appDrawerFragment3 = this.fragment;
                    if (appDrawerFragment3.getActivity() != null) {
                        // Posted only while an adapter exists and the fragment has a host
                        // activity; otherwise the broadcast is ignored.
                        appDrawerFragment3.getActivity().runOnUiThread(new DeferredAction2(1));
                        return;
                    }
                    return;
                }
                return;
            default:
                this.fragment.reloadApps(true);
                return;
        }
    }
}
