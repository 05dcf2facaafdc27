/*
 * Runs as the delayed task after a long press on a home item. Mode 0 starts a drag of the item
 * view and then shows its options, while mode 1 and any other mode show a folder bubble. It reads
 * and writes drag state on the HomeFragment host, which ShortcutTouchListener also sets.
 */
package app.home;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

public final class LongPressDragTask implements Runnable {
    
    public final int mode; 
    public final HomeFragment host;
    public final int position;
    public final String packageName;
    public final String intentUri;
    public final RelativeLayout itemView;
    
    /**
     * This constructor always builds a drag task (mode 0).
     */
    public LongPressDragTask(HomeFragment host, RelativeLayout itemView, int position, String packageName, String intentUri) {
        this.mode = 0;
        this.host = host;
        this.itemView = itemView;
        this.position = position;
        this.packageName = packageName;
        this.intentUri = intentUri;
    }

    public LongPressDragTask(HomeFragment host, int position, String packageName, String intentUri, RelativeLayout itemView, int mode) {
        this.mode = mode; 
        this.host = host;
        this.position = position;
        this.packageName = packageName;
        this.intentUri = intentUri;
        this.itemView = itemView; 
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                FragmentActivity activity = host.getActivity();
                // Haptic feedback is given only while the fragment is attached to an activity, but
                // the drag is attempted either way.
                if (activity != null) {
                    itemView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                }
                host.dragMoved = false;
                // touchY holds the press's raw X as stored by the touch listener, so pressX gets
                // raw X and pressY gets raw Y.
                host.pressX = host.touchY;
                host.pressY = host.touchX;
                boolean started = itemView.startDragAndDrop(null, new ViewDragShadow(itemView), itemView,
                        0);
                // On a started drag, the original view is hidden, tagged with HOME_APPS_DRAG_TAG
                // and armed before the options show with true. On failure, dragArmed stays false
                // and the options show with false.
                if (started) {
                    itemView.setVisibility(android.view.View.INVISIBLE);
                    itemView.setTag("HOME_APPS_DRAG_TAG");
                    host.dragArmed = true;
                    host.showItemOptions(itemView, position, packageName, intentUri, true);
                } else {
                    host.dragArmed = false;
                    host.showItemOptions(itemView, position, packageName, intentUri, false);
                }
                break;
            case 1:
                host.showFolderBubble(position, packageName, intentUri, itemView);
                break;
                
            default:
                host.showFolderBubble(position, packageName, intentUri, itemView);
                break;
        }
    }
}
