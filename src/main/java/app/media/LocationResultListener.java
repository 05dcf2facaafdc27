/*
 * Completes a current-location request started by DeviceLocator.requestFix. Only a call made while
 * the shared done flag is false has any effect. It clears the locator's requesting flag and
 * removes the timeout. A fix is stored as lastLocation and its query cached, and delivered if
 * there is a callback. A null fix delivers the cached query instead, and with no callback nothing
 * is delivered.
 */
package app.media;

import app.home.TaskRunnable;

import android.location.Location;

import androidx.core.util.Consumer;

public final class LocationResultListener implements Consumer<Location> {
    public final boolean[] done;
    public final TaskRunnable timeoutTask;
    public final DeviceLocator locator;
    public final MotionSettings callback;

    public LocationResultListener(DeviceLocator locator, boolean[] done, TaskRunnable timeoutTask, MotionSettings callback) {
        this.locator = locator;
        this.done = done;
        this.timeoutTask = timeoutTask;
        this.callback = callback;
    }

    @Override
    public final void accept(Location result) {
        DeviceLocator locator = this.locator;
        boolean[] done = this.done;
        TaskRunnable timeoutTask = this.timeoutTask;
        MotionSettings callback = this.callback;
        Location location = result;
        if (!done[0]) {
            done[0] = true;
            locator.requesting = false;
            locator.handler.removeCallbacks(timeoutTask);
            if (location != null) {
                locator.lastLocation = location;
                if (callback != null) {
                    locator.deliver(callback, locator.cacheLocation(location));
                }
            } else if (callback != null) {
                locator.deliver(callback, locator.cachedQuery());
            }
        }
    }
}
