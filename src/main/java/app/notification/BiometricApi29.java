package app.notification;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

/** The biometric service calls ConfigHolder makes on API 29 (API 30 takes an authenticator mask). */
public final class BiometricApi29 {
    private BiometricApi29() {
    }

    public static BiometricManager createManager(Context context) {
        return context.getSystemService(BiometricManager.class);
    }

    @SuppressWarnings("deprecation")
    public static int canAuthenticate(BiometricManager manager) {
        return manager.canAuthenticate();
    }
}
