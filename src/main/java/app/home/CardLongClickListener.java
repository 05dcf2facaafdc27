/*
 * Handles long presses on two home cards of HomeFragment2: kind 0 starts an orbit turn only when a
 * compass sensor exists, and any other kind opens QuickSettingsActivity.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import app.color2.OrbitUtils;
import app.compass.CompassSensorHelper;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.QuickSettingsActivity;

public final class CardLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final HomeFragment2 owner;

    public CardLongClickListener(HomeFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                HomeFragment2 owner = this.owner;
                // The press counts as handled only when a compass sensor exists; otherwise false
                // is returned, and the view treats the long press as not consumed.
                boolean z = true;
                if (CompassSensorHelper.isAvailable(owner.appContext)) {
                    v.performHapticFeedback(0);
                    HomeFragment2.resetWeather(owner);
                    OrbitUtils.rotateAndRun(25.0F, new DispatchRunnable(5, this));
                } else z = false;
                return z;
            default:
                HomeFragment2 owner2 = this.owner;
                owner2.skipVaultChecked = true;
                // The skip flag is set both on the fragment and in the stored preference
                // skip_vault_once before the activity starts.
                MainActivity.getPrefs(owner2.appContext).edit().putBoolean("skip_vault_once", true).apply();
                owner2.startActivity(new Intent(owner2.appContext, QuickSettingsActivity.class));
                // The slide-up transition is applied only while the fragment is attached to an
                // activity.
                if (owner2.getActivity() != null)
                    owner2.getActivity().overridePendingTransition(R.anim.premium_slide_up_in, 0);
                return true;
        }
    }
}
