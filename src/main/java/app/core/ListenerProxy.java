/*
 * Forwards ViewPager2 page events to one of four screens, and kind decides which type the stored
 * target is cast to. When a page is selected, the handler does one of three things: it restyles
 * the news indicator dots, it records an ad impression and refreshes that carousel's indicators,
 * or it remembers and syncs the wallpaper page. Only the two ad carousels react to scroll-state
 * changes. A drag cancels their pending auto-advance, and settling back to idle sets it up again,
 * so a queued advance does not fire during a user's swipe.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.housead.CarouselRunnable;
import zennotec.launcher.evviro.housead.HouseAdDialog;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;
import zennotec.launcher.evviro.iconpacks.IconPackShowcaseActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;

import app.color2.OrbitUtils;
import app.launcher.premium.FeaturedAdsHolder;
import launcher.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;


// Page change callback that dispatches to one of several targets depending on kind.
public final class ListenerProxy extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    /**
     * kind decides how target is cast. 0 NewsActivity, 3 HouseAdsCarouselView, 6
     * FeaturedAdsHolder, and any other value WallpaperContainerActivity. A mismatched target throws ClassCastException on
     * the first event.
     */
    public ListenerProxy(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onPageSelected(int i) {
        switch (kind) {
            case 0:
                NewsActivity newsActivity2 = (NewsActivity) target;
                // Dots are restyled only while isActive() returns true. Otherwise the event is
                // dropped.
                if (newsActivity2.isActive()) {
                    int color = OrbitUtils.getColor3(newsActivity2);
                    // The selected dot gets 6dp and every other dot 4dp, each converted to pixels.
                    // For example, with five dots and page 2 selected, dot 2 is 6dp in color3 and
                    // the other four are 4dp in the home accent at 35% alpha.
                    int i2 = newsActivity2.dp(6);
                    int dp = newsActivity2.dp(4);
                    for (int i3 = 0; i3 < newsActivity2.indicatorDots.size(); i3++) {
                        View view = (View) newsActivity2.indicatorDots.get(i3);
                        boolean z = i3 == i;
                        int size = z ? i2 : dp;
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.width = size;
                        layoutParams.height = size;
                        view.setLayoutParams(layoutParams);
                        // Each dot gets a new drawable on every selection. Shape 1 is
                        // GradientDrawable.OVAL, so the 6dp and 4dp squares draw as circles.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(1);
                        gradientDrawable.setColor(z ? color : AppUtils.withAlpha(OrbitUtils.getHomeAccentColor(newsActivity2), 0.35f));
                        view.setBackground(gradientDrawable);
                    }
                    return;
                }
                return;
            case 3:
                HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) target;
                // The impression is recorded before the indicators change, in both cases with the
                // new page position.
                HouseAdsCarouselView.recordImpression(houseAdsCarouselView, i);
                HouseAdsCarouselView.updateIndicators(houseAdsCarouselView, i);
                return;
            case 6:
                FeaturedAdsHolder featuredAdsHolder = (FeaturedAdsHolder) target;
                featuredAdsHolder.trackImpression(i);
                for (int i6 = 0; i6 < featuredAdsHolder.indicatorContainer.getChildCount(); i6++) {
                    // The indicator child at the same index as the page gets the first background
                    // resource and all others get the second, so this relies on one indicator
                    // child per page.
                    featuredAdsHolder.indicatorContainer.getChildAt(i6).setBackgroundResource(i6 == i ? 2131231037 : 2131231038);
                }
                return;
            default:
                // Reached for every kind other than 0, 3 and 6, including kinds the constructor
                // javadoc does not list.
                WallpaperContainerActivity wallpaperContainerActivity = (WallpaperContainerActivity) target;
                WallpaperContainerActivity.rememberLastPage(wallpaperContainerActivity, i);
                WallpaperContainerActivity.syncPicksBar(wallpaperContainerActivity, i);
                return;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (kind) {
            case 3:
                HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) target;
                Handler handler = houseAdsCarouselView.handler;
                // State 1 is SCROLL_STATE_DRAGGING. The pending auto-advance is removed so the
                // carousel does not jump while the user drags.
                if (i == 1) {
                    Runnable runnable = houseAdsCarouselView.autoAdvanceTask;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    return;
                }
                // State 0 is SCROLL_STATE_IDLE. Any queued advance is removed first so that at
                // most one stays posted, and a new one is queued only when there is more than one
                // ad to rotate through.
                if (i == 0) {
                    if (houseAdsCarouselView.autoAdvanceTask != null) {
                        handler.removeCallbacks(houseAdsCarouselView.autoAdvanceTask);
                    }
                    if (houseAdsCarouselView.ads.size() > 1) {
                        // The new runnable is stored in autoAdvanceTask so a later drag can find
                        // and remove it. It fires 4000 ms after the carousel goes idle.
                        CarouselRunnable carouselRunnable = new CarouselRunnable(houseAdsCarouselView, 0);
                        houseAdsCarouselView.autoAdvanceTask = carouselRunnable;
                        handler.postDelayed(carouselRunnable, 4000L);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                FeaturedAdsHolder featuredAdsHolder = (FeaturedAdsHolder) target;
                // For the featured ads, a drag cancels autoScrollTask if one exists, idle restarts
                // scrolling through startAutoScroll, and state 2 (settling) is ignored.
                if (i == 1) {
                    TaskRunnable taskRunnable = featuredAdsHolder.autoScrollTask;
                    if (taskRunnable != null) {
                        featuredAdsHolder.handler.removeCallbacks(taskRunnable);
                        return;
                    }
                    return;
                }
                if (i == 0) {
                    featuredAdsHolder.startAutoScroll();
                    return;
                }
                return;
            // Kind 0 and the default kind do nothing on this event.
            default:
                return;
        }
    }
}
