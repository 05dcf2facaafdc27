package app.statusbar;

import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

// Receives signal-strength changes on the executor SignalMonitor registers it with (the main executor).
public final class SignalStrengthCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
    public final StatusCallback consumer;

    public SignalStrengthCallback(StatusCallback consumer) {
        this.consumer = consumer;
    }

    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Forwards the reading to the consumer as is, with no null check, unlike
        // CellSignalListener.
        consumer.accept(signalStrength);
    }
}
