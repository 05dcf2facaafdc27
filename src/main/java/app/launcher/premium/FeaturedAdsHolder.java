/*
 * Holds the featured-ads carousel row: a ViewPager2, a container of indicator dots, and a
 * main-thread Handler for a delayed auto-scroll task. ThemeCatalogAdapter binds it, calls
 * trackImpression and startAutoScroll, and cancels the task when the row is recycled. The ad list
 * itself lives in the adapter's featuredAds.
 */
package app.launcher.premium;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.housead.HouseAd;
import zennotec.launcher.evviro.housead.HouseAdsManager;

import java.util.HashSet;

import launcher.tasks.TaskRunnable;

import androidx.recyclerview.widget.RecyclerView;

public final class FeaturedAdsHolder extends RecyclerView.ViewHolder {
    public TaskRunnable autoScrollTask;
    public final ThemeCatalogAdapter adapter;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter sets this after registering the page-change callback, so that callback is added
     * once per holder however often the row is rebound.
     */
    public boolean autoScrollStarted = false;
    public final ViewPager2 pager;
    public final LinearLayout indicatorContainer;
    /**
     * Ad ids this holder has already reported as impressions.
     */
    public final HashSet seenAdIds = new HashSet<>();

    public FeaturedAdsHolder(ThemeCatalogAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.pager = view.findViewById(2131362561);
        this.indicatorContainer = view.findViewById(2131362560);
    }

    public final void startAutoScroll() {
        // Any pending task is removed first, so repeated calls never leave more than one queued.
        TaskRunnable taskRunnable = this.autoScrollTask;
        Handler handler = this.handler;
        if (taskRunnable != null) {
            handler.removeCallbacks(taskRunnable);
        }
        // With zero or one ad nothing new is posted, though the old task was still cancelled
        // above.
        if (this.adapter.featuredAds.size() <= 1) {
            return;
        }
        this.autoScrollTask = new TaskRunnable(2, this);
        // This post fires once, 4500 ms from now.
        handler.postDelayed(this.autoScrollTask, 4500);
    }

    public final void trackImpression(int index) {
        // Negative or out-of-range indexes, such as a pager page beyond the list, are ignored.
        if (index < 0) {
            return;
        }
        ThemeCatalogAdapter catalogAdapter = this.adapter;
        if (index >= catalogAdapter.featuredAds.size()) {
            return;
        }
        HouseAd ad = (HouseAd) catalogAdapter.featuredAds.get(index);
        // HashSet.add returns false for an id seen before, so each ad id is logged at most once
        // per holder. Null ads and null ids are never logged.
        if (ad != null && ad.getId() != null && this.seenAdIds.add(ad.getId())) {
            HouseAdsManager.getInstance(catalogAdapter.activity).logEvent("impression", ad, index);
        }
    }
}
