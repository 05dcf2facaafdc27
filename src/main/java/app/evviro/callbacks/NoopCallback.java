package app.evviro.callbacks;

import androidx.activity.OnBackPressedCallback;

/**
 * A back-press callback that does nothing; z goes to the superclass unchanged.
 */
public final class NoopCallback extends OnBackPressedCallback {
    public NoopCallback(boolean z) {
        super(z);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
