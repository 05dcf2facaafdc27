/*
 * Touch listener whose kind picks one of three behaviours and never consumes the event. Kinds 0 to
 * 2 hide PopupMenuHelper's menu on ACTION_DOWN; kind 3 stops the parent from intercepting touches
 * from down and move until up or cancel, so a nested scrollable keeps the gesture; any other kind
 * passes the event to TouchSlopTracker.trackTouch.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import zennotec.launcher.evviro.ui.news.NewsActivity;

import app.launcher.recent.PopupMenuHelper;
import app.touch.TouchSlopTracker;

public final class TouchActionListener2 implements View.OnTouchListener {

    public final int kind;

    public TouchActionListener2(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                if (motionEvent.getAction() == 0) {
                    PopupMenuHelper.hideMenu();
                }

                return false;
            case 1:
                if (motionEvent.getAction() == 0) {
                    PopupMenuHelper.hideMenu();
                }
                return false;
            case 2:
                if (motionEvent.getAction() == 0) {
                    PopupMenuHelper.hideMenu();
                }
                return false;
            case 3:
                int i = NewsActivity.INITIAL_INDEX;
                switch (motionEvent.getActionMasked()) {
                    // Masked actions 0 and 2 are DOWN and MOVE, 1 and 3 are UP and CANCEL;
                    // releasing on UP and CANCEL gives interception back to the parent for the
                    // next gesture.
                    case 0:
                    case 2:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case 1:
                    case 3:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            default:
                TouchSlopTracker.trackTouch(view, motionEvent);
                return false;
        }
    }
}
