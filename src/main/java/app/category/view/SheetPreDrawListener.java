package app.category.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.launcher.recent.BubbleAnimUtils;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

/**
 * Sizes the menu bubble once, then positions it and starts its entry animation in a later pre-draw
 * pass.
 */
public final class SheetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CategoryFullViewActivity activity;
    public final int peekPercent;
    public boolean drawn;

    public SheetPreDrawListener(CategoryFullViewActivity activity, int peekPercent) {
        this.activity = activity;
        this.peekPercent = peekPercent;
    }

    @Override
    public final boolean onPreDraw() {
        // Initial guard: ensure rootLayout and menuBubble exist
        if (activity.rootLayout == null) return true;
        // Returning true lets the frame draw while the views are still missing.
        if (activity.menuBubble == null) return true;

        // Ensure menuBubble has valid dimensions
        if (activity.menuBubble.getHeight() <= 0) return false;

        // Calculate appropriate size based on content
        if (!drawn) {
            // Set before resizing, so the pass after requestLayout skips sizing and goes straight
            // to positioning.
            drawn = true;
            
            // Maximum height allowed by the anchor position
            int maxHeightByAnchor = BubbleAnimUtils.maxOffset(
                    activity.anchorRect, activity.rootLayout);
            
            int peekThreshold = (int) (peekPercent * 0.50f);
            
            int desiredHeight;
            
            // Calculate desired height based on content
            if (activity.recyclerView.getVisibility() != View.VISIBLE) {
                // No RecyclerView visible - no content height
                desiredHeight = 0;
            } else {
                // RecyclerView is visible - calculate based on content
                int headerHeight = activity.menuBubble.getHeight() - activity.recyclerView.getHeight();
                
                // Measure the RecyclerView with actual content
                int widthSpec = View.MeasureSpec.makeMeasureSpec(
                        activity.recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(
                        536870911, View.MeasureSpec.AT_MOST);
                // The large AT_MOST bound lets the list report its full content height, not its
                // current on-screen height.
                activity.recyclerView.measure(widthSpec, heightSpec);
                int recyclerContentHeight = activity.recyclerView.getMeasuredHeight();
                
                desiredHeight = headerHeight + recyclerContentHeight;
            }
            
            // Apply constraints: 
            // 1. minHeight: minimum height for usability
            // 2. maxHeightByAnchor: limit given by the anchor position
            // 3. peekThreshold: half of peekPercent
            int constrainedHeight = Math.max(
                    activity.dpToPx(200),
                    Math.min(desiredHeight, Math.min(maxHeightByAnchor, peekThreshold)));
            
            // Apply the calculated height
            if (constrainedHeight != activity.menuBubble.getHeight()) {
                ViewGroup.LayoutParams lp = activity.menuBubble.getLayoutParams();
                lp.height = constrainedHeight;
                activity.menuBubble.requestLayout();
                // Skipping this frame avoids drawing at the old height; the next pass reaches the
                // positioning step.
                return false; // Wait for next draw cycle to verify
            }
        }

        // Now that height is set, calculate final position
        activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.anchor = BubbleAnimUtils.computeBubblePosition(
                activity.rootLayout, activity.anchorRect,
                activity.menuBubble.getWidth(), activity.menuBubble.getHeight());
        View v = activity.menuBubble;
        // Move the bubble to the computed position before animating it in
        v.setTranslationX(activity.anchor.x - v.getLeft());
        v.setTranslationY(activity.anchor.y - v.getTop());
        BubbleAnimUtils.animateIn(activity.menuBubble, activity.anchor);
        return false;
    }
}
