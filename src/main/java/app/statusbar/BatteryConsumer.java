package app.statusbar;

import android.content.Intent;

import java.util.function.Consumer;

/**
 * Receives battery intents and forwards them to
 * {@link StatusEventReceiver#handleBatteryChanged}.
 */
public final class BatteryConsumer implements Consumer {
    @Override
    public final void accept(Object object) {
        // A non-Intent object throws ClassCastException. A null is passed on and ignored there.
        StatusEventReceiver.handleBatteryChanged((Intent) object);
    }
}
