/*
 * Runs on the timer thread, so it hands the search watcher's work to the UI thread, and skips it
 * when the fragment has no activity.
 */
package app.home;

import java.util.TimerTask;

public final class UiThreadTask extends TimerTask {
    public final MultiTextWatcher owner;

    public UiThreadTask(MultiTextWatcher multiTextWatcher) {
        this.owner = multiTextWatcher;
    }

    @Override
    public final void run() {
        SearchFragment searchFragment = (SearchFragment) this.owner.target;
        if (searchFragment.getActivity() != null) {
            searchFragment.getActivity().runOnUiThread(new DispatchRunnable2(4, this));
        }
    }
}
