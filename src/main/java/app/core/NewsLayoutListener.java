/*
 * Acts as four NewsActivity callbacks from one object. It shows the header background once
 * scrolling passes an anchor view, and it shrinks and fades the carousel pages beside the current
 * one. It also reloads on pull-to-refresh, and it pushes content below the status bar.
 */
package app.core;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.ui.news.NewsActivity;

// Handles window insets and scroll changes for NewsActivity.
public final class NewsLayoutListener implements androidx.core.view.OnApplyWindowInsetsListener,
        NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener, ViewPager2.PageTransformer {
    public final NewsActivity activity;

    public NewsLayoutListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        NewsActivity newsActivity = activity;
        // A negative selectedIndex means the anchor's position has not been read yet. The first
        // scroll caches its top, clamped to 0 or more. If the anchor is missing, the index stays
        // negative and the header stays hidden.
        if (newsActivity.selectedIndex < 0) {
            View anchor = newsActivity.findViewById(2131362572);
            if (anchor != null) {
                newsActivity.selectedIndex = Math.max(0, anchor.getTop());
            }
        }
        int indexToPosition = newsActivity.selectedIndex;
        // For example, with an anchor top of 480px, the header background is visible only while
        // scrollY is 480 or more.
        boolean shouldShow = indexToPosition >= 0 && scrollY >= indexToPosition;
        newsActivity.headerBackground.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The carousel's pages beside the current one, peeking in at the end, are drawn a little
     * shorter and dimmer, up to 8% shorter and 40% fainter one page away.
     */
    @Override
    public void transformPage(View page, float position) {
        // For example, a page at position 0.5 gets scaleY 0.96 and alpha 0.8. Positions beyond ±1
        // are clamped, so farther pages look the same as adjacent ones.
        float away = Math.min(1.0f, Math.abs(position));
        page.setScaleY(1.0f - 0.08f * away);
        page.setAlpha(1.0f - 0.4f * away);
    }

    // Pull-to-refresh reloads the shown category, bypassing the cache.
    @Override
    public void onRefresh() {
        activity.loadCategory(activity.currentCategory, true);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        NewsActivity newsActivity2 = activity;
        // Type mask 1 is WindowInsetsCompat.Type.statusBars(), so only the status bar's top inset
        // is used.
        int statusBarHeight = insets.getInsets(1).top;
        // In the wide layout the margin goes on the parent view, if the parent is a View.
        // Otherwise it goes on the view the listener is attached to.
        View content = newsActivity2.isWideLayout && view.getParent() instanceof View
                ? (View) view.getParent() : view;
        if (content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            // The top margin is the status bar height plus 6dp in the wide layout or 16dp
            // otherwise. For example, a 63px status bar gives 63 + dp(16).
            lp.topMargin = statusBarHeight + newsActivity2.dp(newsActivity2.isWideLayout ? 6 : 16);
            content.setLayoutParams(lp);
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
