package app.drag.sections;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Feeds the touches of a category header (kind 1) or an app cell (kind 0) to the controller's
 * long-press arming. A pressed cell is shown lifted until the finger comes up.
 */
public final class SectionTouchListener implements View.OnTouchListener {
    public final CategoryDragController controller;
    public final int kind;

    public SectionTouchListener(CategoryDragController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        controller.onSectionTouch((LinearLayout) v, e);
        if (kind == 0) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                controller.pressedCell = (AppCellView) v;
                controller.animateCell((AppCellView) v, true);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && controller.pressedCell == v) {
                controller.pressedCell = null;
                controller.animateCell((AppCellView) v, false);
            }
        }
        // Not consumed, so the view's click listener still gets the tap.
        return false;
    }
}
