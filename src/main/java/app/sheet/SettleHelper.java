/*
 * Schedules a settle step for a bottom sheet (flag 0) or a side sheet (flag 1) on the sheet view's
 * next animation frame. postSettle records the target state and posts settleRunnable only while
 * isPosted is false. Repeated calls before the runnable runs therefore share one post, and the
 * last target wins.
 */
package app.sheet;

import app.home.AppRunnable;
import coordinator.ChildBehavior;
import launcher.tasks.TaskRunnable;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SettleHelper {

    public int targetState;
    public boolean isPosted;

    public final int flag;
    public final ChildBehavior behavior;
    public final Runnable settleRunnable;
    public SettleHelper(BottomSheetBehavior behavior) {
        this.flag = 0;
        this.behavior = behavior;
        this.settleRunnable = new AppRunnable(26,this);
    }

    public SettleHelper(SideSheetBehavior behavior) {
        this.flag = 1;
        this.behavior = behavior;
        this.settleRunnable = new TaskRunnable(1,this);
    }
    public void postSettle(int targetState) {
        switch (this.flag) {
            case 0:
                BottomSheetBehavior b = (BottomSheetBehavior) behavior;
                // With no sheet view, or one already collected, nothing is posted and the earlier
                // targetState stays.
                if (b.U_3 != null && b.U_3.get() != null) {
                    this.targetState = targetState;
                    // This class never clears isPosted; while it stays true, calls only update
                    // targetState.
                    if (!this.isPosted) {
                        View view = (View) b.U_3.get();
                        view.postOnAnimation(this.settleRunnable);
                        this.isPosted = true;
                    }
                }
                break;
            default:
                SideSheetBehavior side = (SideSheetBehavior) this.behavior;
                if (side.p != null && side.p.get() != null) {
                    this.targetState = targetState;
                    if (!this.isPosted) {
                        View view = (View) side.p.get();
                        view.postOnAnimation(this.settleRunnable);
                        this.isPosted = true;
                    }
                }
        }

    }

}
