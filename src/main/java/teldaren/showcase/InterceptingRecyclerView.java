/*
 * A RecyclerView that decides once per gesture whether it or its parent owns the touches. On down
 * it blocks parent interception, and on the first move past touch slop it keeps that block only
 * for a mostly horizontal drag. Every event still goes on to the normal RecyclerView dispatch.
 */
package teldaren.showcase;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public final class InterceptingRecyclerView extends RecyclerView {
    public float downX;
    public float downY;

    public boolean dragDecided;
    public final int touchSlop;

    public InterceptingRecyclerView(Context context) {
        super(context, null);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean z;
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked == 2) {
                if (!this.dragDecided) {
                    float dx = motionEvent.getX() - this.downX;
                    float dy = motionEvent.getY() - this.downY;
                    // Once past the slop, keep the gesture only if it is mostly horizontal
                    if (!(Math.abs(dx) <= ((float) this.touchSlop)) || !(Math.abs(dy) <= ((float) this.touchSlop))) {
                        this.dragDecided = true;
                        ViewParent parent = getParent();
                        if (Math.abs(dx) > Math.abs(dy)) {
                            z = true;
                        } else {
                            z = false;
                        }
                        parent.requestDisallowInterceptTouchEvent(z);
                    }
                }
            }
        } else {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.dragDecided = false;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
