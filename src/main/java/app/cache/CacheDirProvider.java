package app.cache;

import android.content.Context;

/** Gives the context whose cache directory holds the network cache. */
public final class CacheDirProvider {
    public final Context context;

    public CacheDirProvider(Context context) {
        this.context = context.getApplicationContext();
    }
}
