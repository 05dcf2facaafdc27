package app.home;

import android.app.Activity;

import teldaren.showcase.ListCallback;
import teldaren.showcase.ShowcaseView;

import java.util.List;

/**
 * Hands the showcase items, cached or freshly fetched, to the ShowcaseView an activity placed
 * (kind 12: the preview row); a list that arrives after the activity has gone is dropped.
 */
public final class ShowcaseResponseCallback implements ListCallback {
    public final Activity activity;
    public final int kind;
    public final ShowcaseView view;

    public ShowcaseResponseCallback(Activity activity, int kind, ShowcaseView view) {
        this.activity = activity;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void deliver(List list) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        view.setItems(list);
    }
}
