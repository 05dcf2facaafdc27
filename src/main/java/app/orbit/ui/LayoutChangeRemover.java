/*
 * Runs a one-shot text adjustment after layout. In mode 0, each layout change of the view asks an
 * ArcTextLayouter to reposition its text, and the listener removes itself once that call reports
 * success.
 */
package app.orbit.ui;

import android.view.View;

public final class LayoutChangeRemover implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public LayoutChangeRemover(int mode, Object target){
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
        // Mode 0 is the only handled case; any other mode throws a NullPointerException through
        // throw null.
        switch(mode) {
            case 0 -> {
                var arcTextLayouter = (ArcTextLayouter) target;
                var done = arcTextLayouter.adjustTextPosition();
                if (done) {
                    view.removeOnLayoutChangeListener(this);
                }
            }
            default -> throw null;
        }
    }
}
