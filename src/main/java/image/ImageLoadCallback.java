package image;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.function.Consumer;

/**
 * Takes the drawable ThemeManager.loadImageInto delivers for a dock view and puts it in the view's
 * background; null clears it.
 */
public final class ImageLoadCallback implements Consumer {
    public final int kind;
    public final View view;

    public ImageLoadCallback(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void accept(Object drawable) {
        view.setBackground((Drawable) drawable);
    }
}
