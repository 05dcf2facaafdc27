package app.statusbar;

import app.pulse.controls.ConfigurableCallbacks;
import androidx.core.content.ContextCompat;
import network.NetworkCallbackHandler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Kind 0 watches cellular signal and network state; any other kind watches Wi-Fi. The three Object
 * fields change type with kind, and stop casts them to match what start stored.
 */
public final class SignalMonitor extends BroadcastProvider {
    private static final int TYPE_5G = 20;

public final int kind;
public Object service;
public Object callback;
public Object listener;

public SignalMonitor(int kind) { super(); this.kind = kind; }

public static void updateSignal(Context context, TelephonyManager tm, SignalStrength signalStrength) {
    int level;
    // Clamped to 0..4. A failed read posts -1, the same value StatusState starts with for an
    // unknown level.
    try { level = Math.max(0, Math.min(4, signalStrength.getLevel())); }
    catch (Exception e) { level = -1; }  // any signal-strength read failure just leaves the level unknown
    StatusBarStore.update(new SignalLevelUpdate(level));
    // Every signal change also re-reads airplane mode, SIM, operator and network type.
    updateNetworkState(context, tm);
}

public static void updateNetworkState(Context context, TelephonyManager tm) {
    // A missing setting counts as airplane mode off.
    boolean airplane = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    boolean simReady;
    try { simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY; }
    catch (Exception e) { simReady = true; }  // SIM-state read failed; assume the SIM is usable
    String operator = null;
    try {
        operator = tm.getNetworkOperatorName();
        // Falls back to the SIM operator name when the network operator name is empty or blank. A
        // blank result is stored as null.
        if (TextUtils.isEmpty(operator) || operator.trim().isEmpty()) operator = tm.getSimOperatorName();
        if (operator == null || operator.trim().isEmpty()) operator = null;
    } catch (Exception e) { /* carrier name not readable; keeps what was read so far */ }
    String networkType = null;
    try {
        int type;
        if (Build.VERSION.SDK_INT >= 33) {
            // Any result other than 0 leaves the type at -1, so no label is shown.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_BASIC_PHONE_STATE") != 0) type = -1;
            else type = tm.getDataNetworkType();
        } else if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 to 32 the type is never queried, so the label stays null.
            type = -1;
        } else {
            type = tm.getNetworkType();
        }
        // Codes that are not listed, including -1, leave the label null.
        switch (type) {
            case 1: case 4: case 7: case 11: case 16: networkType = "G"; break;
            case 2: networkType = "E"; break;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 17: networkType = "3G"; break;
            case 13: case 18: networkType = "LTE"; break;
            case 15: networkType = "4G"; break;
            case TYPE_5G: networkType = "5G"; break;
            default: break;
        }
    } catch (Exception e) { networkType = null; }  // network type not readable; left unknown
    StatusBarStore.update(new NetworkStateUpdate(airplane, simReady, operator, networkType));
}

@Override
public final void start(Context context) {
    switch (this.kind) {
        case 0:
    // No receiver or listener is registered on this path, so stop has nothing to unregister.
    if (!context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
        StatusBarStore.update(new ConfigurableCallbacks(12));
        return;
    }
    final TelephonyManager tm = context.getSystemService(TelephonyManager.class);
    if (tm == null) return;
    // Kept so stop can unregister from the same manager.
    this.service = tm;
    // The initial reading is only attempted where getSignalStrength exists; older devices wait for
    // the first callback.
    if (Build.VERSION.SDK_INT >= 28) {
        try { SignalStrength ss = tm.getSignalStrength(); if (ss != null) updateSignal(context, tm, ss); }
        catch (Exception e) { /* signal-strength read unavailable at start-up; the next callback will update it */ }
    }
    if (Build.VERSION.SDK_INT >= 31) {
        try {
            SignalStrengthCallback cb = new SignalStrengthCallback(new StatusCallback(context, 0, tm));
            tm.registerTelephonyCallback(context.getMainExecutor(), cb);
            // Stored only after registration succeeds, so stop never unregisters a callback that
            // was never registered.
            this.callback = cb;
        }
        catch (Exception e) { /* signal-strength callback registration not permitted; live signal updates unavailable */ }
    } else {
        CellSignalListener cl = new CellSignalListener(context, tm);
        try { tm.listen(cl, 256); this.listener = cl; }
        catch (Exception e) { /* PhoneStateListener registration not permitted; live signal updates unavailable */ }
    }
    registerReceiver(context, StatusBarPrefs.intentFilterFor(new String[]{"android.intent.action.AIRPLANE_MODE", "android.intent.action.SIM_STATE_CHANGED"}),
            new StatusCallback(context, 1, tm));
    // Initial read, so the bar is filled before the first broadcast or callback arrives.
    updateNetworkState(context, tm);
    return;
        default:
    ConnectivityManager cm = null;
    try { cm = context.getSystemService(ConnectivityManager.class); } catch (Exception e) { /* connectivity manager unavailable; Wi-Fi monitoring skipped */ }
    if (cm == null) return;
    this.service = cm;
    // For this kind, the callback field holds the WifiManager that updateWifi uses as an RSSI
    // fallback.
    try { this.callback = context.getSystemService(WifiManager.class); } catch (Exception e) { /* Wi-Fi manager unavailable; RSSI comes from NetworkCapabilities only */ }
    NetworkCallbackHandler cb = new NetworkCallbackHandler(1, this);
    try { cm.registerDefaultNetworkCallback(cb); this.listener = cb; }
    catch (Exception e) { /* default-network callback not permitted; live Wi-Fi updates unavailable */ }
    // Before API 29 NetworkCapabilities carries no signal strength, so RSSI change broadcasts
    // drive the updates instead.
    if (Build.VERSION.SDK_INT < 29) {
        registerReceiver(context, StatusBarPrefs.intentFilterFor(new String[]{"android.net.wifi.RSSI_CHANGED"}),
                new StatusCallback(this, 2, cm));
    }
    NetworkCapabilities caps = null;
    try { Network n = cm.getActiveNetwork(); if (n != null) caps = cm.getNetworkCapabilities(n); }
    catch (Exception e) { /* active network not readable at start-up; the next callback will supply it */ }
    // Null capabilities are posted as disconnected with level -1.
    updateWifi(caps);
    return;
    }
    }

public void updateWifi(NetworkCapabilities nc) {
    boolean connected = nc != null && nc.hasTransport(1);
    int level;
    if (!connected) {
        level = -1;
    } else {
        // Integer.MIN_VALUE marks "no reading" until a real RSSI replaces it.
        int rssi = Build.VERSION.SDK_INT >= 29 ? nc.getSignalStrength() : Integer.MIN_VALUE;
        WifiManager wm = (WifiManager) this.callback;
        if (rssi == Integer.MIN_VALUE && wm != null) {
            try { rssi = wm.getConnectionInfo().getRssi(); } catch (Exception e) { /* RSSI not readable via the connection-info fallback; left unknown */ }
        }
        // An unknown RSSI, or -127, is shown as full strength (3 on a 0..3 scale).
        if (rssi == Integer.MIN_VALUE || rssi == -127) {
            level = 3;
        } else {
            try {
                if (Build.VERSION.SDK_INT >= 30 && wm != null) {
                    int max = wm.getMaxSignalLevel();
                    // Rescales to 0..3 with integer division. For example, max 4 and level 3 give
                    // 3*3/4 = 2.
                    if (max > 0) level = Math.max(0, Math.min(3, wm.calculateSignalLevel(rssi) * 3 / max));
                    else level = 3;
                } else {
                    level = Math.max(0, Math.min(3, WifiManager.calculateSignalLevel(rssi, 4)));
                }
            } catch (Exception e) { level = 3; }  // signal-level bucketing failed; assume good signal
        }
    }
    // The status bar view draws the Wi-Fi arcs from signalDbm and mobileConnected, which kind 0
    // writes.
    StatusBarStore.update(new StatusUpdate(level, connected, StatusUpdate.KIND_MOBILE));
}

@Override
public final void stop() {
    switch (this.kind) {
        case 0:
    // Unregisters the broadcast receiver first. Afterwards the kind-specific listener is released
    // according to the current SDK, matching the branch start took.
    super.stop();
    if (Build.VERSION.SDK_INT >= 31) {
        SignalStrengthCallback cb = (SignalStrengthCallback) this.callback;
        if (cb != null && this.service != null) {
            try { ((TelephonyManager) this.service).unregisterTelephonyCallback(cb); }
            catch (Exception e) { /* callback already released or service destroyed; nothing to clean up */ }
        }
    } else {
        CellSignalListener cl = (CellSignalListener) this.listener;
        if (cl != null && this.service != null) {
            try { ((TelephonyManager) this.service).listen(cl, 0); }
            catch (Exception e) { /* listener already released or service destroyed; nothing to clean up */ }
        }
    }
    // Clearing the fields makes a repeated stop a no-op and lets start run again.
    this.listener = null;
    this.service = null;
    this.callback = null;
    return;
        default:
    super.stop();
    NetworkCallbackHandler cb = (NetworkCallbackHandler) this.listener;
    if (cb != null && this.service != null) {
        try { ((ConnectivityManager) this.service).unregisterNetworkCallback(cb); }
        catch (Exception e) { /* callback already released or service destroyed */ }
    }
    this.listener = null;
    this.service = null;
    this.callback = null;
    return;
    }
    }
}
