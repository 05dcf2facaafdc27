package zennotec.launcher.evviro.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows the theme preview's screenshot pager: once a swipe settles, the snapped page becomes the
 * current one, its dot is highlighted and auto-scroll restarts from there.
 */
public final class ScreenshotSnapListener extends RecyclerView.OnScrollListener {
    public final PremiumThemePreviewActivity activity;
    public final PagerSnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;

    public ScreenshotSnapListener(PremiumThemePreviewActivity activity, PagerSnapHelper snapHelper,
            LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        View snapped = snapHelper.findSnapView(layoutManager);
        if (snapped == null) return;
        int page = layoutManager.getPosition(snapped);
        if (page == RecyclerView.NO_POSITION || page == activity.currentPage) return;
        activity.currentPage = page;
        activity.updateDots(page);
        activity.startAutoScroll();
    }
}
