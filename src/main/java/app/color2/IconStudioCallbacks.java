/*
 * Responds to events for the icon studio activity. As an Observer it tracks a list of WorkInfo and
 * updates the sync status text; after a sync the user started succeeds, it clears the icon caches
 * and renders again. As an ActivityResultCallback it takes a package name returned by another
 * screen and reloads the icon packs through AppListLoader2 in mode 0. reloadIfIdle rebuilds the
 * content only when the activity is alive, has no open session and is not animating.
 */
package app.color2;

import android.content.Context;
import android.content.Intent;
import android.util.LruCache;

import androidx.lifecycle.Observer;

import app.icon2.LaunchableApps;
import androidx.work.WorkInfo;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;

import app.iconpacks.PackageChecker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class IconStudioCallbacks implements Observer, ActivityResultCallback {
    public final IconStudioActivity activity;

    public IconStudioCallbacks(IconStudioActivity iconStudioActivity) {
        this.activity = iconStudioActivity;
    }

    @Override
    public void onChanged(Object value) {
        List list = (List) value;
        IconStudioActivity iconStudioActivity = this.activity;
        // Nothing is updated until the activity has its sync status view.
        if (iconStudioActivity.syncStatusText != null) {
            if (list == null || list.isEmpty()) {
                iconStudioActivity.updateSyncStatus();
                return;
            }
            // Only the last WorkInfo in the list is used. Adding one to the ordinal of
            // WorkManager's State gives ENQUEUED 1, RUNNING 2, SUCCEEDED 3 and BLOCKED 5. For
            // example, a running job yields 2 and shows the progress text.
            int state = ((WorkInfo) list.get(list.size() - 1)).getState().ordinal() + 1;
            if (state == 2 || state == 1 || state == 5) {
                iconStudioActivity.syncStatusText.setText(R.string.studio_sync_progress);
            } else if (state != 3 || !iconStudioActivity.hasPendingSave) {
                iconStudioActivity.updateSyncStatus();
            } else {
                // hasPendingSave is set by the sync click in IconStudioClickListener. It is
                // cleared first so a later success report doesn't clear the caches a second time.
                iconStudioActivity.hasPendingSave = false;
                LruCache lruCache = OrbitUtils.iconLruCache;
                if (lruCache != null) {
                    lruCache.evictAll();
                }
                LaunchableApps.clearCache();
                iconStudioActivity.updateSyncStatus();
                iconStudioActivity.pendingTitle = null;
                // The render key and bitmap cache are reset so refreshPreview and renderIcons
                // redraw every icon instead of reusing the copies made before the sync.
                iconStudioActivity.iconBitmapCache.clear();
                iconStudioActivity.lastRenderKey = null;
                iconStudioActivity.refreshPreview();
                iconStudioActivity.renderIcons(iconStudioActivity.currentSession);
            }
        }
    }

    public void reloadIfIdle() {
        IconStudioActivity iconStudioActivity = this.activity;
        if (!iconStudioActivity.isFinishing() && !iconStudioActivity.isDestroyed() && iconStudioActivity.currentSession == null && !iconStudioActivity.isAnimating) {
            iconStudioActivity.rebuildContent();
        }
    }

    /** The pack library already held in memory is shown at once, as a fresh list would be. */
    public void onPacksReady() {
        reloadIfIdle();
    }

    @Override
    public void onActivityResult(Object value) {
        String packageName;
        ActivityResult result = (ActivityResult) value;
        IconStudioActivity iconStudioActivity = this.activity;
        Intent intent = result.getData();
        if (intent == null) {
            packageName = null;
        } else {
            packageName = intent.getStringExtra("use_package");
        }
        // -1 is Activity.RESULT_OK. The package is acted on only when it is returned and still
        // installed.
        if (result.getResultCode() == -1 && packageName != null && PackageChecker.isInstalled(iconStudioActivity, packageName)) {
            iconStudioActivity.pendingPackage = packageName;
            ExecutorService executorService = iconStudioActivity.ioExecutor;
            if (!executorService.isShutdown()) {
                Context applicationContext = iconStudioActivity.getApplicationContext();
                // The application context is passed so the background load doesn't hold the
                // activity's context.
                executorService.execute(new AppListLoader2(iconStudioActivity, applicationContext, 0));
            }
        }
    }
}
