/*
 * Glide listener that logs a failed background image load under the "ThemeManager" tag, with the
 * image name and exception, and otherwise leaves both outcomes to Glide.
 */
package app.launcher.premium;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThemeBackgroundCallback implements RequestListener {
    /**
     * Only used to identify the image in the log line.
     */
    public final String imageName;

    public ThemeBackgroundCallback(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        Log.e("ThemeManager", "loadImageToBackground failed: " + this.imageName, exception);
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Returning false keeps Glide's usual delivery to the target.
        return false;
    }
}
