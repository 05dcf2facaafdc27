package app.evviro.callbacks;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Selection listener of the badge colour picker. Touching the wheel only moves the selection; the
 * colour is stored when the dialog's OK button is pressed.
 */
public final class AppTouchListener implements OnColorSelectedListener {
    @Override
    public final void onColorSelected(int color) {
    }
}
