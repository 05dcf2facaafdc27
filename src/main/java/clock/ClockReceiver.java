/*
 * Forwards broadcasts to a ClockView, choosing the call by the type fixed at construction.
 */
package clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Type 0 refreshes the time and date text; any other type re-applies the style.
public final class ClockReceiver extends BroadcastReceiver {
    public final int type;
    public final ClockView clockView;

    public ClockReceiver(ClockView clockView, int type) {
        this.type = type;
        this.clockView = clockView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent and its action are never read, so every broadcast matching the filter this
        // receiver was registered with triggers the same call.
        switch (this.type) {
            case 0:
                this.clockView.updateTime();
                break;
            default:
                this.clockView.applyStyle();
                break;
        }
    }
}
