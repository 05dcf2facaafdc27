/*
 * Sets an ImageView's drawable on whichever thread runs it, and the constructor's argument order
 * alone picks the mode: (drawable, view) shows the drawable or a fallback arrow when it is null,
 * while (view, drawable) applies it only if the view's tag still holds that same drawable.
 */
package app.icon;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;

public final class DrawableSetter implements Runnable {
    public final int kind;
    public final ImageView view;
    public final Drawable drawable;

    public DrawableSetter(Drawable drawable, ImageView view) {
        this.kind = 0;
        this.drawable = drawable;
        this.view = view;
    }

    public DrawableSetter(ImageView view, Drawable drawable) {
        this.kind = 1;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                } else {
                    // A null result from the shortcut loader ends here, so a failed load still
                    // replaces the old image.
                    view.setImageResource(R.drawable.shortcut_arrow);
                }
                break;
            default:
                // Only apply if the view still expects this drawable
                if (view.getTag() == drawable) {
                    view.setImageDrawable(drawable);
                }
                break;
        }
    }
}
