package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.ui.news.NewsActivity;


// Vertical LinearLayoutManager used for the news list (kind 0) and for a ViewPager2's inner list (kind 1).
public final class PagerLayoutManager extends LinearLayoutManager {
    /**
     * target must be a NewsActivity for kind 0 and a ViewPager2 for kind 1, or the casts below
     * throw.
     */
    public final KeyEvent.Callback target;
    public final int kind;

    public PagerLayoutManager(KeyEvent.Callback target, int i) {
        super(LinearLayout.VERTICAL);
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void I0(RecyclerView.State state, int[] extraSpace) {
        switch (kind) {
            case 1:
                ViewPager2 viewPager2 = (ViewPager2) target;
                int limit = viewPager2.getOffscreenPageLimit();
                // A limit of -1 keeps the default extra space. Otherwise limit pages are laid out
                // on each side. Example: limit 2 and page size 1080 give 2160px per side.
                if (limit == -1) {
                    super.I0(state, extraSpace);
                    return;
                } else {
                    extraSpace[1] = limit * viewPager2.getPageSize();
                    extraSpace[0] = limit * viewPager2.getPageSize();
                    return;
                }
            default:
                super.I0(state, extraSpace);
                return;
        }
    }

    @Override
    public final void Z(RecyclerView.Recycler recycler, RecyclerView.State state, V.e_2 nodeInfo) {
        switch (kind) {
            case 1:
                super.Z(recycler, state, nodeInfo);
                ViewPager2 viewPager2 = (ViewPager2) target;
                viewPager2.J.getClass();
                return;
            default:
                super.Z(recycler, state, nodeInfo);
                return;
        }
    }

    @Override
    public final void b0(RecyclerView.Recycler recycler, RecyclerView.State state, View view, V.e_2 nodeInfo) {
        int i;
        switch (kind) {
            case 1:
                // The view's position from RecyclerView.LayoutManager.L goes into the second argument when orientation is
                // 1 and into the fourth when it is 0. The other one stays 0.
                ViewPager2 viewPager2 = (ViewPager2) ((ViewPager2) target).J.t;
                int i2 = 0;
                if (viewPager2.getOrientation() == 1) {
                    viewPager2.w.getClass();
                    i = RecyclerView.LayoutManager.L(view);
                } else {
                    i = 0;
                }
                if (viewPager2.getOrientation() == 0) {
                    viewPager2.w.getClass();
                    i2 = RecyclerView.LayoutManager.L(view);
                }
                nodeInfo.i(TypedHolder.createCollectionItem(false, i, 1, i2, 1));
                return;
            // Other kinds do not call super here, so they add no item info.
            default:
                return;
        }
    }

    @Override
    public final boolean e() {
        switch (kind) {
            case 0:
                // Kind 0 returns true only in wide layout. In narrow layout it returns false, like
                // NonScrollLayoutManager.
                return ((NewsActivity) target).isWideLayout;
            default:
                return super.e();
        }
    }

    @Override
    public final boolean m0(RecyclerView.Recycler recycler, RecyclerView.State state, int i, Bundle bundle) {
        switch (kind) {
            case 1:
                ((ViewPager2) target).J.getClass();
                return super.m0(recycler, state, i, bundle);
            default:
                return super.m0(recycler, state, i, bundle);
        }
    }

    @Override
    public final boolean s0(RecyclerView recyclerView, View view, Rect rect, boolean immediate, boolean focusedChildVisible) {
        switch (kind) {
            // Kind 1 always returns false and never calls super, whatever the rect.
            case 1:
                return false;
            default:
                return super.s0(recyclerView, view, rect, immediate, focusedChildVisible);
        }
    }
}
