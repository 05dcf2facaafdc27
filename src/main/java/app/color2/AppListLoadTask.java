/*
 * Runnable that either copies the cached app list into the drawer's shared list and refreshes the
 * drawer views, or rebuilds the cache through AppListLoader.refreshCache. AppListLoader.load posts
 * action 0 to the main thread when the cache is fresh and runs action 1 on its single-thread
 * executor otherwise. A failing action 0 queues action 2 on that same executor.
 */
package app.color2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.home.AppDrawerFragment;

import java.util.ArrayList;

/** Fills the app drawer from the cached app list, or reloads the list. */
public final class AppListLoadTask implements Runnable {
    public final Context context;
    /**
     * 0 fills the drawer from cachedApps; 1 and any other value rebuild the cache.
     */
    public final int action;
    public final AppListLoader loader;

    public AppListLoadTask(AppListLoader loader, Context context, int action) {
        this.action = action;
        this.loader = loader;
        this.context = context;
    }

    public AppListLoadTask(AppListLoader loader, Context context, boolean forceRefresh) {
        // Whatever forceRefresh is, this constructor sets action 1, so run rebuilds the cache.
        this.action = 1;
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                AppListLoader loader = this.loader;
                // Throws NullPointerException when loader is null, before the drawer is touched.
                loader.getClass();
                try {
                    if (AppDrawerFragment.apps == null) {
                        AppDrawerFragment.apps = new ArrayList<>();
                    }
                    // Clearing before addAll replaces the drawer's contents instead of appending
                    // to them; if cachedApps is null, addAll throws and the catch below takes
                    // over.
                    AppDrawerFragment.apps.clear();
                    AppDrawerFragment.apps.addAll(AppListLoader.cachedApps);
                    if (AppDrawerFragment.lottieView != null) AppDrawerFragment.lottieView.setVisibility(View.GONE);
                    if (AppDrawerFragment.appAdapter != null) AppDrawerFragment.appAdapter.notifyDataSetChanged();
                    if (AppDrawerFragment.cachedRoot != null) AppDrawerFragment.cachedRoot.setVisibility(View.VISIBLE);
                    AppListLoader.cacheReady = true;
                    AppListLoader.cachedApps.size();
                } catch (Exception e) {
                    Log.e("PInfo", "Error using cached apps", e);
                    AppListLoadTask task = new AppListLoadTask(loader, context, 2);
                    AppListLoader.executor.execute(task);
                }
                break;
            case 1:
                AppListLoader loader1 = this.loader;
                loader1.getClass();
                AppListLoader.refreshCache(context.getApplicationContext());
                break;
            default:
                AppListLoader loader2 = this.loader;
                loader2.getClass();
                AppListLoader.refreshCache(context.getApplicationContext());
        }
    }
}
