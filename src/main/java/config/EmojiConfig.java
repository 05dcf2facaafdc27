package config;

import android.content.Context;

/**
 * The emoji font's background loader (BackgroundTask2 kind 28 runs its load): it finds the
 * device's emoji font provider through context.
 */
public final class EmojiConfig {
    public final Context context;

    public EmojiConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
