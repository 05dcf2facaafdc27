package app.statusbar;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

// PhoneStateListener for cellular signal-strength updates, used below API 31.
public final class CellSignalListener extends PhoneStateListener {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public CellSignalListener(Context context, TelephonyManager telephonyManager) {
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Null readings are dropped. Each non-null reading refreshes the signal level and also
        // re-reads the network state through SignalMonitor.
        if (signalStrength != null) SignalMonitor.updateSignal(context, telephonyManager, signalStrength);
    }
}
