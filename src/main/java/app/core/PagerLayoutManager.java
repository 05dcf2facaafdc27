package app.core;

import android.graphics.Rect;
import android.os.Bundle;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.ui.news.NewsActivity;

public final class PagerLayoutManager extends LinearLayoutManager {
    /**
     * target must be a NewsActivity for kind 0, or the cast below throws.
     */
    public final KeyEvent.Callback target;
    public final int kind;

    public PagerLayoutManager(KeyEvent.Callback target, int i) {
        // LinearLayoutManager does not use the context.
        super(null, LinearLayout.VERTICAL, false);
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfoForItem(RecyclerView.Recycler recycler, RecyclerView.State state, View view, AccessibilityNodeInfoCompat nodeInfo) {
        // Super is not called, so the rows add no collection item info.
    }

    @Override
    public final boolean canScrollVertically() {
        switch (kind) {
            case 0:
                // Kind 0 returns true only in wide layout. In narrow layout it returns false, like
                // NonScrollLayoutManager.
                return ((NewsActivity) target).isWideLayout;
            default:
                return super.canScrollVertically();
        }
    }
}
