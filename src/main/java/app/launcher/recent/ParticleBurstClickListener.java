/*
 * Handles a tap on the locked apps screen. It plays a particle burst centered on the tapped view,
 * in root_container coordinates, then shrinks the source view to half size while fading it out.
 * When that animation ends it runs a DelayedRunnable with mode 5 and this listener.
 */
package app.launcher.recent;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import app.list.DelayedRunnable;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;
import zennotec.launcher.evviro.ui.customs.ParticleBurstView;

import java.util.ArrayList;

/**
 * Plays a particle burst at the tapped view, then shrinks and fades the source view.
 */
public final class ParticleBurstClickListener implements View.OnClickListener {
    public final LockedAppsActivity activity;
    public final View sourceView;
    public final ArrayList items;
    public final int position;

    public ParticleBurstClickListener(LockedAppsActivity activity, View sourceView, ArrayList items, int position) {
        this.activity = activity;
        this.sourceView = sourceView;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View clicked) {
        // Get particle burst coordinates relative to root
        int[] btnLoc = new int[2];
        clicked.getLocationOnScreen(btnLoc);
        int[] rootLoc = new int[2];
        AppCompatActivity wrapper = activity;
        // root_container must exist in the activity's layout, because its location is read without
        // a null check.
        View containerRoot = wrapper.findViewById(R.id.root_container);
        containerRoot.getLocationOnScreen(rootLoc);
        // Subtracting the two screen locations converts to root_container coordinates. Example:
        // button at screen x 300 with width 100 and root at screen x 0 give burstX = 300 + 50 =
        // 350.
        float burstX = btnLoc[0] - rootLoc[0] + clicked.getWidth() / 2f;
        float burstY = btnLoc[1] - rootLoc[1] + clicked.getHeight() / 2f;

        // Particle burst animation
        ParticleBurstView burstView = wrapper.findViewById(R.id.particle_burst);
        // If the layout has no particle_burst view, the burst is skipped but the source view still
        // animates.
        if (burstView != null) {
            burstView.burst(burstX, burstY);
        }

        // Brief scale-down on source
        sourceView.animate()
                .scaleX(0.5f).scaleY(0.5f)
                .alpha(0f)
                .setDuration(250)
                .withEndAction(new DelayedRunnable(5, this))
                .start();
    }
}
