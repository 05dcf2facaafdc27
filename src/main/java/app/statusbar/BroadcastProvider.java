package app.statusbar;

import app.orbit.callbacks.AppBroadcastReceiver;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.function.Consumer;

public abstract class BroadcastProvider implements ProviderLifecycle {
public AppBroadcastReceiver receiver;
public Context context;

/**
 * Keeps only the latest receiver. Calling this twice leaves the first one registered and out of
 * reach of stop.
 */
public final Intent registerReceiver(Context context, IntentFilter intentFilter, Consumer consumer) {
    this.context = context;
    return ContextCompat.registerReceiver(context, (receiver = new AppBroadcastReceiver(6, consumer)), intentFilter, 4);
}

@Override
public void stop() {
    AppBroadcastReceiver receiver = this.receiver;
    if (receiver == null) {
        return;
    }
    this.receiver = null;
    try {
        context.unregisterReceiver(receiver);
    } catch (Exception e) {
        // receiver no longer registered (e.g. context already torn down) — nothing to release
    }
    // The context is released only after unregistering. Once receiver is null, stop returns early,
    // so repeated calls do nothing.
    context = null;
}
}
