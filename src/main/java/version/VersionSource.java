package version;

import android.os.Build;

/**
 * The platform version the app runs on, read fresh on every call.
 */
public final class VersionSource {
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
