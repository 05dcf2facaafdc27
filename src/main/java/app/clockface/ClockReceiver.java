package app.clockface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Mode 0 reloads the entries unless an animation is running; any other mode
// refreshes the view.
public final class ClockReceiver extends BroadcastReceiver {

	public final int mode;
	public final BadgeRingView owner;

	public ClockReceiver(BadgeRingView onShuffle, int swarmTransition) {
		this.mode = swarmTransition;
		this.owner = onShuffle;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (mode) {
			case 0: {
				BadgeRingView ring = this.owner;
				// Broadcasts arriving mid-animation are dropped, not deferred; no reload happens
				// until a later broadcast.
				if (!ring.animating) {
					ring.reloadEntries();
				}
				return;
			}
			default:
				this.owner.startAnimation();
				return;
		}
	}
}
