/*
 * Waits for a popup bubble to be measured, shrinks a list once if the bubble would overflow the
 * space from BubbleAnimUtils.maxOffset, then places and animates the bubble on a later pre-draw
 * pass. The resized flag splits the work over two passes: a pass that finds overflow only changes
 * layout params, and a following pass positions the bubble from its final size.
 */
package app.home;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.color2.OrbitUtils;
import app.launcher.recent.BubbleAnchor;
import app.launcher.recent.BubbleAnimUtils;
import zennotec.launcher.evviro.ui.customs.AppMenuBubble;

public final class BubbleLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final HomeFragment fragment;
    public final AppMenuBubble bubble;
    public final View anchorView;
    public final Rect anchorRect;
    public final RecyclerView recyclerView;

    public final View target;

    public boolean resized;

    public BubbleLayoutListener(HomeFragment fragment, AppMenuBubble bubble, View anchorView, Rect anchorRect, RecyclerView recyclerView, View target) {
        this.fragment = fragment;
        this.bubble = bubble;
        this.anchorView = anchorView;
        this.anchorRect = anchorRect;
        this.recyclerView = recyclerView;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        int overflow;
        AppMenuBubble bubble = this.bubble;
        // Returning false cancels this frame; with no height yet the listener stays registered and
        // retries on the next pass.
        if (bubble.getHeight() <= 0) return false;
        overflow = bubble.getHeight();
        View anchorView = this.anchorView;
        Rect anchorRect = this.anchorRect;
        overflow = overflow - BubbleAnimUtils.maxOffset(anchorRect, anchorView);
        boolean alreadyResized = this.resized;
        HomeFragment fragment = this.fragment;
        // Shrink the list once so the bubble fits, then position it on the next pass
        if (!alreadyResized && overflow > 0) {
            this.resized = true;
            View list = this.recyclerView;
            ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
            // The list loses exactly the overflow but never goes below 80dp: bubble 300px and
            // maxOffset 200px give overflow 100, so a 500px list becomes 400px.
            layoutParams.height = Math.max(OrbitUtils.dpToPx(fragment.context, 80), list.getHeight() - overflow);
            list.setLayoutParams(layoutParams);
            return false;
        }
        // Removing the listener first means positioning and the entrance animation run once.
        anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
        BubbleAnchor position = BubbleAnimUtils.computeBubblePosition(anchorView, anchorRect, bubble.getWidth(), bubble.getHeight());
        // Translation is relative to the layout position, so the bubble ends at position.x
        // wherever layout put it.
        bubble.setTranslationX(position.x - bubble.getLeft());
        bubble.setTranslationY(position.y - bubble.getTop());
        BubbleAnimUtils.animateIn(bubble, position);
        // The anchor is stored only if the fragment still shows this listener's target, not a
        // bubble that replaced it.
        if (fragment.bubbleView == this.target) fragment.bubbleAnchor = position;
        return false;
    }
}
