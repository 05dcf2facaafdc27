/*
 * Reacts to a broadcast in one of two ways chosen at construction. Kind 0 refreshes the fragment's
 * widget adapter when one exists. Any other kind posts DispatchRunnable2 kind 7 for the same
 * fragment one second later, through a Handler bound to the looper of the thread running
 * onReceive.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

public final class DelayedReceiver extends BroadcastReceiver {
    public final WidgetPageFragment owner;
    public final int kind;

    public DelayedReceiver(WidgetPageFragment store, int i) {
        this.kind = i;
        this.owner = store;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                RecyclerView.Adapter adapter = owner.widgetAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                WidgetPageFragment store = owner;
                new Handler().postDelayed(new DispatchRunnable2(7, store), 1000);
                return;
        }
    }
}
