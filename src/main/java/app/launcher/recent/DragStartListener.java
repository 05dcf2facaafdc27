package app.launcher.recent;

import android.view.DragEvent;
import android.view.View;

/**
 * When a drag action begins, hide the popup menu.
 */
public final class DragStartListener implements View.OnDragListener {
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Action 1 is ACTION_DRAG_STARTED. Returning true keeps later drag events coming here.
        if (event.getAction() == 1) {
            PopupMenuHelper.hideMenu();
            return true;
        }
        return false;
    }
}
