/*
 * Reacts to broadcasts for a HomeFragment, with the behaviour fixed by the action code given at
 * construction. Codes 0 and 2 rebuild the home screen, and code 0 first dismisses the bubble. Code
 * 1 moves to the UI thread and runs a DispatchRunnable with code 2 and this receiver. Any other
 * code may open the icon style chooser. Every branch first checks that the fragment is attached or
 * has an activity, because a broadcast can arrive after the fragment was detached.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.onboarding.splash.SplashOverlay;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;

public final class SettingsChangeReceiver2 extends BroadcastReceiver {
  public final int action;
  public final HomeFragment fragment;

  public SettingsChangeReceiver2(HomeFragment homeFragment, int action) {
    this.action = action;
    this.fragment = homeFragment;
  }
  @Override
public final void onReceive(Context context, Intent intent) {
    HomeFragment fragment = this.fragment;
    switch (action) {
        case 0:
            if (context == null || !fragment.isAdded()) return;
            
            fragment.dismissBubble(true, false); 
            fragment.rebuildHomeScreen();
            break;

        case 1:
            // getActivity() returns null once the fragment is detached, and in that case nothing
            // is posted.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new DispatchRunnable(2, this));
            }
            break;
        case 2:
            if (context == null || !fragment.isAdded()) return;
            fragment.rebuildHomeScreen();
            break;
            
        default:
            // The chooser is offered only on MainActivity, only while no splash overlay is
            // showing, and only until the user has chosen an icon style.
            if (context != null && fragment.isAdded()
                    && fragment.getActivity() instanceof MainActivity
                    && !SplashOverlay.isShowing(fragment.getActivity())) {

                Context ctx = context.getApplicationContext();
                boolean iconChosen = ctx.getSharedPreferences("orbit_onboarding_prefs", 0)
                        .getBoolean("key_icon_style_chosen", false);

                if (!iconChosen) {
                    // Offer the icon style chooser once the online icons are synced
                    int status = ctx.getSharedPreferences("orbit_icon_sync", 0).getInt("sync_status", 0);
                    if (status == 2 && OrbitIconSyncWorker.countCachedIcons(ctx) > 0) {
                        // startActivity throws IllegalStateException if the fragment lost its host
                        // between the check and this call; that case is ignored.
                        try {
                            fragment.startActivity(new Intent(
                                    fragment.getActivity(),
                                    IconStyleChooserActivity.class));
                        } catch (IllegalStateException ignored) {
                        }
                    }
                }
            }
            break;
    }
}
}
