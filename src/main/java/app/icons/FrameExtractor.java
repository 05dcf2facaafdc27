package app.icons;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.backup.InAppUpdateListener;
import app.backup.UpdateResultListener;
import callbacks.SwitchedTask;

/**
 * Two holders in one class. Built with an activity it drives the in-app update and review flows
 * for that activity: the update state (1 none, 2 available, 3 downloading, 4 downloaded, as
 * InAppUpdateListener reports it) goes to callback. Built with no argument it is the video trim
 * bar's frame source (executor, context, uri and the MediaMetadataRetriever it opens).
 */
public final class FrameExtractor implements InstallStateUpdatedListener {
    public Activity activity;
    public AppUpdateManager updateManager;
    public ReviewManager client;
    public SwitchedTask callback;

    public Object executor;
    public Context context;
    public Uri uri;
    public Object retriever;

    public FrameExtractor() {
    }

    public FrameExtractor(Activity activity) {
        this.activity = activity;
        this.updateManager = AppUpdateManagerFactory.create(activity);
        this.client = ReviewManagerFactory.create(activity);
    }

    /** Listens for download progress and reports the current state once. */
    public void start() {
        updateManager.registerListener(this);
        if (callback != null) {
            refresh(callback);
        }
    }

    public void refresh(SwitchedTask callback) {
        this.callback = callback;
        InAppUpdateListener listener = new InAppUpdateListener(callback);
        updateManager.getAppUpdateInfo().addOnSuccessListener(listener).addOnFailureListener(listener);
    }

    /** Installs a downloaded update, or resumes an immediate one that is already running. */
    public void show() {
        updateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateResultListener(this, 0));
    }

    public void release() {
        updateManager.unregisterListener(this);
    }

    public void completeUpdate() {
        updateManager.completeUpdate();
    }

    /** Type 0 is a flexible update (downloads in the background), 1 an immediate one. */
    public void startUpdate(AppUpdateInfo info, int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        updateManager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(type))
                .addOnFailureListener(e -> Log.e("InAppUpdateHelper", "Update flow failed: " + e.getMessage()));
    }

    /** With nobody showing the state, a finished download is installed while the user is here. */
    public void onUpdateDownloaded() {
        completeUpdate();
    }

    @Override
    public void onStateUpdate(InstallState state) {
        int status = state.installStatus();
        if (callback == null) {
            if (status == 11 && activity != null && activity.hasWindowFocus()) {
                onUpdateDownloaded();
            }
            return;
        }
        // 11 is DOWNLOADED; 1, 2 and 3 are PENDING, DOWNLOADING and INSTALLING.
        callback.onSettingChanged(status == 11 ? 4 : (status == 1 || status == 2 || status == 3) ? 3 : 1);
    }
}
