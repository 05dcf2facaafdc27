package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.statusbar.SignalMonitor;

/**
 * Default-network callback of the Wi-Fi SignalMonitor: every capability change posts the new Wi-Fi
 * state, and a lost network posts it as disconnected.
 */
public final class NetworkCallbackHandler extends ConnectivityManager.NetworkCallback {
    public final SignalMonitor monitor;

    public NetworkCallbackHandler(int kind, SignalMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        monitor.updateWifi(capabilities);
    }

    @Override
    public void onLost(Network network) {
        monitor.updateWifi(null);
    }
}
