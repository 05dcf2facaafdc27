package app.core;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import zennotec.launcher.evviro.ui.news.NewsActivity;

// Handles window insets and scroll changes for NewsActivity.
public final class NewsLayoutListener implements androidx.core.view.OnApplyWindowInsetsListener, H0.i,
        P0.i, X.g_2 {
    public final NewsActivity activity;

    public NewsLayoutListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void g(NestedScrollView nestedScrollView, int scrollY) {
        NewsActivity newsActivity = activity;
        if (newsActivity.selectedIndex < 0) {
            View anchor = newsActivity.findViewById(2131362572);
            if (anchor != null) {
                newsActivity.selectedIndex = Math.max(0, anchor.getTop());
            }
        }
        int indexToPosition = newsActivity.selectedIndex;
        boolean shouldShow = indexToPosition >= 0 && scrollY >= indexToPosition;
        newsActivity.headerBackground.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        NewsActivity newsActivity2 = activity;
        int statusBarHeight = insets.getInsets(1).top;
        // Top margin = status bar inset + 6dp in wide layout, or + 16dp otherwise. Example: 72px +
        // 16dp at density 3 gives 120px. In wide layout the parent view takes the margin.
        View content = newsActivity2.isWideLayout && view.getParent() instanceof View
                ? (View) view.getParent() : view;
        if (content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            lp.topMargin = statusBarHeight + newsActivity2.dp(newsActivity2.isWideLayout ? 6 : 16);
            content.setLayoutParams(lp);
        }
        return insets;
    }
}
