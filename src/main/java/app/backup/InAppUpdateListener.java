/*
 * Turns the result of an app update query into one integer code for a SwitchedTask, acting as both
 * the success and the failure listener of that query so each outcome produces one report.
 */
package app.backup;

import android.util.Log;

import callbacks.SwitchedTask;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * Reports the update state to the callback: 4 when the install status is 11,
 * 3 when it is 1, 2 or 3, otherwise 2 when the availability is 2 or 3, else 1.
 * A failed query reports 1.
 */
public final class InAppUpdateListener implements OnSuccessListener<Object>, OnFailureListener {

    public final SwitchedTask callback;

    public InAppUpdateListener(SwitchedTask callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes the success value is an AppUpdateInfo; any other type throws
        // ClassCastException.
        AppUpdateInfo info = (AppUpdateInfo) result;
        int installStatus = info.installStatus();
        int updateType = 1;
        int statusType;
        if (installStatus == 11) {
            statusType = 4;
        } else if (installStatus != 1 && installStatus != 2 && installStatus != 3) {
            statusType = 1;
        } else {
            statusType = 3;
        }

        // Install status wins: availability is read only when the status maps to 1. Example:
        // status 2 with availability 2 reports 3, not 2.
        if (statusType != 1) {
            updateType = statusType;
        } else {
            int availability = info.updateAvailability();
            if (availability == 2 || availability == 3) {
                updateType = 2;
            }
        }

        callback.onSettingChanged(updateType);
    }

    @Override
    public void onFailure(Exception error) {
        // Logs the message first, then still reports to the callback so a failed query does not
        // leave it waiting.
        Log.e("InAppUpdateHelper", "Update query failed: " + error.getMessage());
        callback.onSettingChanged(1);
    }
}
