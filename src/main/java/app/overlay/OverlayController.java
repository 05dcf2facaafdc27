package app.overlay;

import android.view.View;

/**
 * Holds the view an overlay shows over the screen.
 */
public class OverlayController {
    public final View contentView;

    public OverlayController(View contentView) {
        this.contentView = contentView;
    }
}
