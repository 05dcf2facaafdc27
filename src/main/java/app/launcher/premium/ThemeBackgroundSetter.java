/*
 * Consumer for a loaded drawable whose mode, fixed at construction, decides whether the drawable
 * is wrapped in a highlight ring, wrapped in a tint, or ignored.
 */
package app.launcher.premium;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.function.Consumer;

import app.launcher.recent.HighlightRingDrawable;
import drawables.TintedDrawable;

/** Applies a loaded drawable (or clears it) as the view's background, depending on the mode. */
public final class ThemeBackgroundSetter implements Consumer {

    public final int mode;
    public final ImageView view;

    public ThemeBackgroundSetter(ImageView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void accept(Object raw) {
        Drawable drawable = (Drawable) raw;
        switch (mode) {
            case 0 ->
                    view.setBackground(drawable == null ? null
                            : new HighlightRingDrawable(view, drawable));
            // Modes 1 and 2 clear the background whatever arrives, including a non-null drawable.
            case 1 -> view.setBackground(null);
            case 2 -> view.setBackground(null);
            // Every mode above 2 or below 0 uses the tint wrapper; a null input still clears the
            // background.
            default -> {
                Drawable tinted = drawable == null ? null
                        : new TintedDrawable(1, drawable);
                view.setBackground(tinted);
            }
        }
    }
}
