/*
 * Handles layout changes for two kinds of owner, chosen by type. Type 0 checks once whether the
 * home icons need resizing, and any other type tells a VisibilityListener whenever the watched
 * view is visible.
 */
package app.home;

import android.view.View;

import visibility.VisibilityListener;

public final class LayoutChangeListener3 implements View.OnLayoutChangeListener {
    public final int type;
    public final View layout;
    public final Object owner;

    public LayoutChangeListener3(Object obj, View view, int i) {
        this.type = i;
        this.owner = obj;
        this.layout = view;
    }

    @Override
    public final void onLayoutChange(View layoutContainer, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.type) {
            case 0:
                // Removes itself at once so the check runs on a single layout pass. It then stops
                // if the fragment is gone, the static home layout is no longer this view, or no
                // apps are visible.
                layoutContainer.removeOnLayoutChangeListener(this);
                HomeFragment homeFragment = (HomeFragment) this.owner;
                if (!homeFragment.isAdded() || HomeFragment.homeLayout != this.layout || homeFragment.visibleAppCount <= 0) return;
                if (homeFragment.computeIconSize(homeFragment.visibleAppCount) != homeFragment.iconSize) {
                    // A size mismatch is handled by posting a DeferredActionRunnable, which runs
                    // after the current layout pass rather than inside it.
                    homeFragment.homeLayout.post(new DeferredActionRunnable(homeFragment, 3));
                    return;
                }
                return;
            default:
                View toolbarView = this.layout;
                if (toolbarView.getVisibility() == View.VISIBLE) {
                    ((VisibilityListener) this.owner).onViewShown(toolbarView);
                }
                return;
        }
    }
}
