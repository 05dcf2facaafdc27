/*
 * Builds an ad carousel entirely in code: a ViewPager2 of ads above a row of page indicators,
 * hidden until shown. The ads list, the main-thread handler and the dismiss listener are public so
 * that the adapter, the page-change callback and CarouselRunnable can reach them. CarouselRunnable
 * reposts itself through the handler to auto-advance pages, and onDetachedFromWindow cancels it.
 * Static helpers record one impression per ad id and highlight the indicator for the current page.
 */
package zennotec.launcher.evviro.housead;

import app.core.ListenerProxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashSet;

public class HouseAdsCarouselView extends FrameLayout {
    public static final int INITIAL_INDEX = 0;

    public final ViewPager2 pager;
    public final MultiTypeAdapter adapter;
    /**
     * A raw list whose elements are read as HouseAd. Its size drives auto-advance and the bounds
     * check in recordImpression.
     */
    public final ArrayList ads = new ArrayList<>();
    public final LinearLayout indicatorContainer;
    public boolean dismissAllowed = false;
    public final HashSet impressionIds = new HashSet<>();
    /**
     * Bound to the main looper so that posted tasks touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdItemMarker dismissListener;
    public CarouselRunnable autoAdvanceTask;
    public boolean autoAdvancing = false;
    public AdSectionMarker loadStateListener;

    public HouseAdsCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // dynamic height: ~9 % of screen height, min 84 dp
        int screenH = getResources().getDisplayMetrics().heightPixels;
        // For example, a 2000 px screen gives 180 px, but at density 3 the 84 dp floor is 252 px,
        // so h is 252.
        int h = Math.max((int) (screenH * 0.09f), dpToPx(84));
        pager = new ViewPager2(getContext());
        pager.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, h));

        adapter = new MultiTypeAdapter(0, this);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ListenerProxy(3, this));

        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams indParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indParams.topMargin = dpToPx(6);
        indicatorContainer.setLayoutParams(indParams);

        root.addView(pager);
        root.addView(indicatorContainer);
        addView(root);
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2.625 is 15.75, which is returned as 16.
     */
    public final int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    public void setOnDismissListener(AdItemMarker l) {
        dismissListener = l;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending auto-advance post so that it does not run after the view leaves the
        // window.
        if (autoAdvanceTask != null) {
            handler.removeCallbacks(autoAdvanceTask);
        }
    }

    public void setDismissAllowed(boolean allowed) {
        dismissAllowed = allowed;
        if (adapter != null) {
            // Rebinds every page so that each item picks up the new flag.
            adapter.notifyDataSetChanged();
        }
    }

    // Logs an impression once per ad id
    public static void recordImpression(HouseAdsCarouselView view, int position) {
        // Out-of-range positions and ads without an id are ignored rather than logged.
        if (position < 0 || position >= view.ads.size()) {
            return;
        }
        HouseAd ad = (HouseAd) view.ads.get(position);
        if (ad == null || ad.getId() == null) {
            return;
        }
        // HashSet.add returns false for an id already present, so returning to a page already seen
        // logs nothing more.
        if (view.impressionIds.add(ad.getId())) {
            HouseAdsManager.getInstance(view.getContext()).logEvent("impression", ad, position);
        }
    }

    public static void updateIndicators(HouseAdsCarouselView view, int position) {
        for (int i = 0; i < view.indicatorContainer.getChildCount(); i++) {
            // Only the child at position gets the first background. A position outside the range
            // gives every dot the second one.
            view.indicatorContainer.getChildAt(i)
                    .setBackgroundResource(i == position
                            ? 2131231037
                            : 2131231038);
        }
    }

    public void setOnLoadStateListener(AdSectionMarker l) {
        loadStateListener = l;
    }
}
