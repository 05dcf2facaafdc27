/*
 * Consumer that installs a loaded drawable as an ImageView's background by wrapping it in a
 * CircularImageDrawable with the radius fixed at construction.
 */
package app.launcher.premium;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.function.Consumer;

import app.launcher.recent.CircularImageDrawable;

/** Sets a loaded drawable as the view's rounded background, or clears it. */
public final class CornerBackgroundSetter implements Consumer {

    public final float radius;
    public final ImageView view;

    public CornerBackgroundSetter(ImageView view, float radius) {
        this.view = view;
        this.radius = radius;
    }

    @Override
    public void accept(Object raw) {
        Drawable drawable = (Drawable) raw;
        // A null result removes any earlier background rather than leaving it in place.
        view.setBackground(drawable == null ? null
                : new CircularImageDrawable(view, drawable, radius));
    }
}
