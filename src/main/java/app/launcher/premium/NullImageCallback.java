package app.launcher.premium;

import android.graphics.drawable.Drawable;

import L2.LoadCallback;
import v2.LoadException;

/**
 * Ignores both outcomes. A loaded resource is only cast to Drawable and then discarded.
 */
public final class NullImageCallback implements LoadCallback {
    public NullImageCallback() {
    }

    @Override
    public final void onLoadFailed(LoadException exception) {
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
    }
}
