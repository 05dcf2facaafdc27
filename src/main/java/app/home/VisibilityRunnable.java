/*
 * Sets one image view's visibility from a code when run. Codes 0 to 4 and 9 to 15 make it VISIBLE,
 * code 5 makes it GONE, and every other code, including 6 to 8 and negative values, makes it
 * INVISIBLE.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;

/**
 * Sets an image's visibility, chosen by code, when run.
 */
public final class VisibilityRunnable implements Runnable {

    public final int visibility;
    public final ImageView view;

    public VisibilityRunnable(ImageView view, int visibility) {
        this.visibility = visibility;
        this.view = view;
    }

    @Override
    public final void run() {
        ImageView view = this.view;
        // The codes are not View constants: View.GONE is 8, yet code 8 here gives INVISIBLE.
        switch (visibility) {
            case 0:
                view.setVisibility(View.VISIBLE);
                return;
            case 5:
                view.setVisibility(View.GONE);
                return;
            case 6:
                view.setVisibility(View.INVISIBLE);
                return;
            case 7:
                view.setVisibility(View.INVISIBLE);
                return;
            case 8:
                view.setVisibility(View.INVISIBLE);
                return;
            case 1: case 2: case 3: case 4:
            case 9: case 10: case 11: case 12: case 13: case 14: case 15:
                view.setVisibility(View.VISIBLE);
                return;
            default:
                view.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
