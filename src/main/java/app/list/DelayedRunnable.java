package app.list;

import android.content.Intent;
import android.view.View;

import app.launcher.recent.AppGridFragment;
import app.launcher.recent.AppListAdapter;
import app.launcher.recent.AppLockAction;
import app.launcher.recent.FocusLockLongClickListener;
import app.launcher.recent.HomeAppTagClickListener;
import app.launcher.recent.OrbitUtils;
import app.launcher.recent.ParticleBurstClickListener;
import app.launcher.recent.PopupMenuHelper;
import app.launcher.recent.RecentAppsFragment;
import zennotec.launcher.evviro.ui.activities.UnLockAppActivity;

/**
 * One runnable class for the delayed steps of the app lists. Kind picks the step, and target must
 * be the type that step casts to.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The grid has had time to fill, so the loading spinner goes away.
                ((AppGridFragment) target).progressBar.setVisibility(View.GONE);
                break;
            case 4:
                // The pulse view settles back to its normal size after the overshoot.
                ((FocusLockLongClickListener) target).pulseView.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(300)
                        .start();
                break;
            case 5:
                // Once the card has shrunk away, the tapped app goes to the unlock screen.
                ParticleBurstClickListener burst = (ParticleBurstClickListener) target;
                Intent intent = new Intent(burst.activity, UnLockAppActivity.class);
                intent.putExtra("package_name", (String) burst.items.get(burst.position));
                burst.activity.startActivity(intent);
                break;
            case 6:
                // The new home app was saved; the home screen reloads its icons and the picker
                // closes.
                AppListAdapter adapter = (AppListAdapter) ((HomeAppTagClickListener) target).owner;
                OrbitUtils.sendLoadHomeIconsBroadcast(adapter.fragmentHost);
                if (PopupMenuHelper.loadingTask != null && PopupMenuHelper.loadingTask.isShowing()) {
                    PopupMenuHelper.loadingTask.dismiss();
                }
                break;
            default:
                // A held app row: the row gives haptic feedback and the app's system settings page
                // opens.
                if (RecentAppsFragment.spareContainer != null) {
                    RecentAppsFragment.spareContainer.performHapticFeedback(0);
                }
                new AppLockAction(RecentAppsFragment.activity, RecentAppsFragment.searchQuery, 0).run();
                break;
        }
    }
}
