package app.orbit.themes;

import android.view.View;
import android.widget.TextView;

/**
 * Re-applies a themed text shader whenever its view is laid out again, since both shaders depend
 * on the baseline and text size: mode 0 the graffiti gradient, mode 1 the synthwave scanlines.
 */
public final class TextLayoutListener implements View.OnLayoutChangeListener {
    public final TextView view;
    public final int mode;

    public TextLayoutListener(TextView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (mode == 0) {
            ThemePreviewHelper.applyTextGradient(view);
        } else {
            ThemePreviewHelper.applyScanlineGradient(view);
        }
    }
}
