package app.notification;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

/** The keyguard checks ConfigHolder.canAuthenticate makes below API 30. */
public final class KeyguardHelper {
    private KeyguardHelper() {
    }

    /** The keyguard service, or null without a context or on a device without one. */
    public static KeyguardManager getKeyguardManager(Context context) {
        return context == null ? null : ContextCompat.getSystemService(context, KeyguardManager.class);
    }

    /** Whether the device is protected by a PIN, pattern or password (or a SIM lock). */
    public static boolean isDeviceSecure(KeyguardManager keyguardManager) {
        return keyguardManager.isDeviceSecure();
    }
}
