package app.launcher.premium;

import android.graphics.drawable.Drawable;
import android.util.Log;

import L2.LoadCallback;
import v2.LoadException;

/**
 * Failures are logged with the image name so they can be traced. A successful load is cast and
 * dropped.
 */
public final class ThemeBackgroundCallback implements LoadCallback {
    public final String imageName;

    public ThemeBackgroundCallback(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public final void onLoadFailed(LoadException exception) {
        Log.e("ThemeManager", "loadImageToBackground failed: " + this.imageName, exception);
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
    }
}
