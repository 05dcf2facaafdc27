/*
 * Backs an app list screen: a single background thread enumerates launchable apps, then on the
 * main thread each row gets its enabled flag from the stored disabled set, the list is sorted,
 * badge visibility follows the trial state, and a query-filtered copy goes out through results.
 * loadInstalledApps starts the chain and onAppsLoaded, posted to the main looper, finishes it.
 * apps and every LiveData here must be used on the main thread, since setValue requires it and
 * onAppsLoaded changes apps there.
 */
package app.badge2;

import app.home.SortComparator;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppListViewModel extends AndroidViewModel {
    /**
     * Each publish is a new list, but the AppItem objects in it are shared with apps.
     */
    public final MutableLiveData results = new MutableLiveData();
    public final MutableLiveData query = new MutableLiveData("");
    /**
     * True from loadInstalledApps until onAppsLoaded.
     */
    public final MutableLiveData loading = new MutableLiveData(false);
    /**
     * The trial state (2 when badges are allowed, 1 otherwise), as last resolved by updateState.
     */
    public final MutableLiveData<Integer> state = new MutableLiveData<Integer>();
    /**
     * One worker, so overlapping scans run one after another.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList apps = new ArrayList();
    public final PackageRepository packages;
    public final TrialManager trialManager;

    public AppListViewModel(Application application) {
        super(application);
        this.packages = PackageRepository.getInstance(application);
        this.trialManager = TrialManager.getInstance(application);
    }

    @Override
    public final void onCleared() {
        this.executor.shutdownNow();
    }

    /**
     * Example: in the pro state every row gets false; otherwise a row shows only if enabled. Each
     * call re-resolves the trial state, and so saves it again.
     */
    public final void applyBadgeVisibility(ArrayList list) {
        boolean isPro = this.trialManager.resolveTrialState() == 2;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AppItem appItem = (AppItem) it.next();
            appItem.badgeVisible = !isPro && appItem.enabled;
        }
    }

    /**
     * Example: query ' Cam ' becomes 'cam' and keeps a row labelled 'Camera' or one whose package
     * contains 'camera'; a null label or package counts as empty. An empty query publishes a copy
     * of all apps in sorted order.
     */
    public final void applyFilter() {
        // An unset value reads as null, meaning no query.
        Object obj = this.query.getValue();
        String str = (String) obj;
        String lowerCase = str == null ? "" : str.trim().toLowerCase(Locale.US);
        if (lowerCase.isEmpty()) {
            this.results.setValue(new ArrayList(this.apps));
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = this.apps.iterator();
        while (it.hasNext()) {
            AppItem appItem = (AppItem) it.next();
            String str2 = appItem.label;
            if (str2 == null) {
                str2 = "";
            }
            String lowerCase2 = str2.toLowerCase(Locale.US);
            String str3 = appItem.packageName;
            if (str3 == null) {
                str3 = "";
            }
            if (lowerCase2.contains(lowerCase) || str3.toLowerCase(Locale.US).contains(lowerCase)) {
                arrayList.add(appItem);
            }
        }
        this.results.setValue(arrayList);
    }

    /**
     * Flags are set before sorting and visibility because applyBadgeVisibility reads enabled, and
     * results must reflect the new order and flags.
     */
    public final void loadApps() {
        HashSet badgeDisabledPackages = this.packages.getBadgeDisabledPackages();
        Iterator it = this.apps.iterator();
        while (it.hasNext()) {
            AppItem item = (AppItem) it.next();
            item.enabled = !badgeDisabledPackages.contains(item.packageName);
        }
        Collections.sort(this.apps, new SortComparator(21));
        applyBadgeVisibility(this.apps);
        applyFilter();
    }

    public final void updateState() {
        this.state.setValue(this.trialManager.resolveTrialState());
    }

    /**
     * Lists every launchable app on the executor; the result is handed to onAppsLoaded on the
     * main thread.
     */
    public final void loadInstalledApps() {
        this.loading.setValue(true);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor; only local lists are built here, and apps is changed later
                // on the main thread.
                PackageManager pm = packages.context.getPackageManager();
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                HashSet seen = new HashSet();
                final ArrayList list = new ArrayList();
                for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                    String pkg = info.activityInfo.packageName;
                    // One row per package, even when it has several launcher activities.
                    if (!seen.add(pkg)) {
                        continue;
                    }
                    AppItem item = new AppItem();
                    item.packageName = pkg;
                    item.label = String.valueOf(info.loadLabel(pm));
                    item.appIcon = info.loadIcon(pm);
                    list.add(item);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAppsLoaded(list);
                    }
                });
            }
        });
    }

    /**
     * New items start with enabled and badgeVisible false; loadApps fills them in after
     * updateState publishes the trial state.
     */
    public final void onAppsLoaded(ArrayList list) {
        this.apps.clear();
        this.apps.addAll(list);
        this.loading.setValue(false);
        updateState();
        loadApps();
    }
}
