package H3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A messaging sync job that waits for the network. t is the messaging (or instance id) owner it
 * syncs for; AppBroadcastReceiver kinds 9 and 13 hand it back to that owner once the device is
 * online.
 */
public final class O0_2 {
    public final Object t;
    public final Context context;

    public O0_2(Object t, Context context) {
        this.t = t;
        this.context = context;
    }

    public Context a() {
        return context;
    }

    /** Whether the device has a connected network now. */
    public boolean b() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
