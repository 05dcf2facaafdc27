package app.backup;

import android.util.Log;

import callbacks.SwitchedTask;

/**
 * Reports the update state to the callback: 4 when the install status is 11,
 * 3 when it is 1, 2 or 3, otherwise 2 when the availability is 2 or 3, else 1.
 * A failed query reports 1.
 */
public final class InAppUpdateListener implements M3.f_2, M3.e_2 {

    public final SwitchedTask callback;

    public InAppUpdateListener(SwitchedTask callback) {
        this.callback = callback;
    }

    @Override
    public void w(Object result) {
        q4.a_2 info = (q4.a_2) result;
        // Example: status 2 gives 3; status 0 with availability 2 gives 2; status 0 with
        // availability 1 gives 1.
        int installStatus = info.b;
        int updateType = 1;
        int statusType;
        if (installStatus == 11) {
            statusType = 4;
        } else if (installStatus != 1 && installStatus != 2 && installStatus != 3) {
            statusType = 1;
        } else {
            statusType = 3;
        }

        // statusType 1 means the install status is outside 1, 2, 3 and 11, so availability decides
        // instead.
        if (statusType != 1) {
            updateType = statusType;
        } else {
            int availability = info.a;
            if (availability == 2 || availability == 3) {
                updateType = 2;
            }
        }

        callback.onSettingChanged(updateType);
    }

    @Override
    public void v(Exception error) {
        // getMessage may be null, which prints as "null". The callback still gets 1.
        Log.e("InAppUpdateHelper", "Update query failed: " + error.getMessage());
        callback.onSettingChanged(1);
    }
}
