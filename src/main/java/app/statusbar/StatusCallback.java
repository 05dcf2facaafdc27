package app.statusbar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.function.Consumer;

/**
 * Consumer that forwards events to {@link SignalMonitor}, chosen by
 * {@code kind}:
 * <ul>
 *   <li>0: a {@link SignalStrength} to {@code updateSignal}</li>
 *   <li>1: any event to {@code updateNetworkState}</li>
 *   <li>other: reads the active network's capabilities (null when
 *       unavailable) and passes them to {@code updateWifi}</li>
 * </ul>
 */
public final class StatusCallback implements Consumer {
    public final Object owner;
    public final int kind;
    public final Object manager;

    public StatusCallback(Object owner, int kind, Object manager) {
        this.kind = kind;
        this.owner = owner;
        this.manager = manager;
    }

    @Override
    public final void accept(final Object object) {
        switch (this.kind) {
            case 0:
                // The owner is a Context for kinds 0 and 1 but a SignalMonitor otherwise. A
                // mismatched pairing throws ClassCastException.
                SignalMonitor.updateSignal(
                        (Context) this.owner,
                        (TelephonyManager) this.manager,
                        (SignalStrength) object);
                return;
            case 1:
                SignalMonitor.updateNetworkState(
                        (Context) this.owner,
                        (TelephonyManager) this.manager);
                return;
            default: {
                SignalMonitor monitor = (SignalMonitor) this.owner;
                ConnectivityManager connectivity = (ConnectivityManager) this.manager;
                NetworkCapabilities capabilities = null;
                // Failures are swallowed and reported as null capabilities, the same as having no
                // active network.
                try {
                    Network activeNetwork = connectivity.getActiveNetwork();
                    if (activeNetwork != null) {
                        capabilities = connectivity.getNetworkCapabilities(activeNetwork);
                    }
                } catch (Exception ignored) {
                }
                // This is called even with null capabilities, so the monitor is updated on every
                // event.
                monitor.updateWifi(capabilities);
                return;
            }
        }
    }
}
