package app.core;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import zennotec.launcher.evviro.housead.AdDialogTask;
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
public final class ListenerProxy extends P0.h_2 {
    public final int kind;
    public final Object target;

    /**
     * kind decides how target is cast. 0 NewsActivity, 1 O0.b_2, 2 a list of P0.h_2, 3
     * HouseAdsCarouselView, 4 HouseAdDialog, 5 IconPackShowcaseActivity, 6 FeaturedAdsHolder, and
     * any other value WallpaperContainerActivity. A mismatched target throws ClassCastException on
     * the first event.
     */
    public ListenerProxy(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    /**
     * Fan-out form: each event is forwarded to every callback in the list, in list order.
     */
    public ListenerProxy() {
        this.kind = 2;
        this.target = new ArrayList(3);
    }

    @Override
    public final void b(int i, float f, int i2) {
        // Only the fan-out kind handles this event; all other kinds ignore it.
        switch (kind) {
            case 2:
                // Adding or removing a callback during the loop makes the iterator throw
                // ConcurrentModificationException. That is rethrown as IllegalStateException.
                try {
                    for (P0.h_2 callback : (ArrayList<P0.h_2>) target) {
                        callback.b(i, f, i2);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                return;
        }
    }

    @Override
    public final void c(int i) {
        switch (kind) {
            case 0:
                NewsActivity newsActivity2 = (NewsActivity) target;
                // Indicator updates are skipped once the activity is no longer active.
                if (newsActivity2.isActive()) {
                    int color = OrbitUtils.getColor3(newsActivity2);
                    int i2 = newsActivity2.dp(6);
                    int dp = newsActivity2.dp(4);
                    // The selected dot is 6dp in the theme color. Others are 4dp in the home
                    // accent at 35% alpha. Shape 1 is GradientDrawable.OVAL.
                    for (int i3 = 0; i3 < newsActivity2.indicatorDots.size(); i3++) {
                        View view = (View) newsActivity2.indicatorDots.get(i3);
                        boolean z = i3 == i;
                        int size = z ? i2 : dp;
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.width = size;
                        layoutParams.height = size;
                        view.setLayoutParams(layoutParams);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(1);
                        gradientDrawable.setColor(z ? color : AppUtils.withAlpha(OrbitUtils.getHomeAccentColor(newsActivity2), 0.35f));
                        view.setBackground(gradientDrawable);
                    }
                    return;
                }
                return;
            case 1:
                ((O0.b_2) target).c(false);
                return;
            case 2:
                try {
                    for (P0.h_2 callback : (ArrayList<P0.h_2>) target) {
                        callback.c(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            case 3:
                HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) target;
                // The impression is recorded before the indicators move to the new page.
                HouseAdsCarouselView.recordImpression(houseAdsCarouselView, i);
                HouseAdsCarouselView.updateIndicators(houseAdsCarouselView, i);
                return;
            case 4:
                HouseAdDialog houseAdDialog = (HouseAdDialog) target;
                for (int i4 = 0; i4 < houseAdDialog.indicatorLayout.getChildCount(); i4++) {
                    // The selected index gets the first drawable, and every other index gets the
                    // second.
                    houseAdDialog.indicatorLayout.getChildAt(i4).setBackgroundResource(i4 == i ? 2131231037 : 2131231038);
                }
                return;
            case 5:
                ((IconPackShowcaseActivity) target).onPageChanged();
                return;
            case 6:
                FeaturedAdsHolder featuredAdsHolder = (FeaturedAdsHolder) target;
                featuredAdsHolder.trackImpression(i);
                for (int i6 = 0; i6 < featuredAdsHolder.indicatorContainer.getChildCount(); i6++) {
                    featuredAdsHolder.indicatorContainer.getChildAt(i6).setBackgroundResource(i6 == i ? 2131231037 : 2131231038);
                }
                return;
            default:
                WallpaperContainerActivity wallpaperContainerActivity = (WallpaperContainerActivity) target;
                // The page is remembered before the picks bar is synced to it.
                WallpaperContainerActivity.rememberLastPage(wallpaperContainerActivity, i);
                WallpaperContainerActivity.syncPicksBar(wallpaperContainerActivity, i);
                return;
        }
    }

    @Override
    public final void a(int i) {
        switch (kind) {
            case 1:
                ((O0.b_2) target).c(false);
                return;
            case 2:
                try {
                    for (P0.h_2 callback : (ArrayList<P0.h_2>) target) {
                        callback.a(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            case 3:
                HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) target;
                Handler handler = houseAdsCarouselView.handler;
                // State 1 cancels any pending auto-advance. State 0 reposts it, removing the old
                // task first so only one is ever queued. Auto-advance needs more than one ad and
                // fires after 4000 ms. Other states do nothing.
                if (i == 1) {
                    Runnable runnable = houseAdsCarouselView.autoAdvanceTask;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    return;
                }
                if (i == 0) {
                    if (houseAdsCarouselView.autoAdvanceTask != null) {
                        handler.removeCallbacks(houseAdsCarouselView.autoAdvanceTask);
                    }
                    if (houseAdsCarouselView.ads.size() > 1) {
                        CarouselRunnable carouselRunnable = new CarouselRunnable(houseAdsCarouselView, 0);
                        houseAdsCarouselView.autoAdvanceTask = carouselRunnable;
                        handler.postDelayed(carouselRunnable, 4000L);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                HouseAdDialog houseAdDialog = (HouseAdDialog) target;
                Handler handler2 = houseAdDialog.handler;
                // Same scheme as kind 3, counting screenshot URLs instead of ads.
                if (i == 1) {
                    AdDialogTask adDialogTask = houseAdDialog.advanceTask;
                    if (adDialogTask != null) {
                        handler2.removeCallbacks(adDialogTask);
                        return;
                    }
                    return;
                }
                if (i == 0) {
                    if (houseAdDialog.advanceTask != null) {
                        handler2.removeCallbacks(houseAdDialog.advanceTask);
                    }
                    if (houseAdDialog.screenshotUrls.size() > 1) {
                        AdDialogTask adDialogTask2 = new AdDialogTask(houseAdDialog, 1);
                        houseAdDialog.advanceTask = adDialogTask2;
                        handler2.postDelayed(adDialogTask2, 4000L);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                FeaturedAdsHolder featuredAdsHolder = (FeaturedAdsHolder) target;
                // State 1 stops the auto-scroll task, state 0 restarts it, and other states are
                // ignored.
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
            // Kinds 0, 5 and the default kind do nothing on this event.
            default:
                return;
        }
    }
}
