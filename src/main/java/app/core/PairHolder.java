package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.home.DispatchTask;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;

import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;

import java.util.ArrayList;

/**
 * The app's small two-value holder, put to several jobs by kind: the RSS axis of the news screen
 * (kind 2: s the NewsActivity, r the category), a weather reload on the weather screen (kind 4:
 * s the OrbitWeatherActivity, r the location name), the product and offer token of a purchase
 * (kind 10), and the probe that asks whether a child under a touch can still scroll (kind 15).
 * A reflection argument pairs a parameter type (r) with its value (s).
 */
public final class PairHolder implements WeatherListener {
    public final int kind;
    public Object r;
    public Object s;

    public PairHolder(int kind) {
        this.kind = kind;
    }

    /** The trailing flag only tells this constructor apart. */
    public PairHolder(Object s, Object r, int kind, boolean unused) {
        this.kind = kind;
        this.s = s;
        this.r = r;
    }

    /**
     * Kind 2: the RSS axis failed. Like a failed server axis it still counts as loaded, with an
     * empty list, so the merge can go on; nothing happens once the screen is no longer active.
     */
    public void m(String error) {
        NewsActivity activity = (NewsActivity) s;
        if (!activity.isActive()) {
            return;
        }
        Log.w("NewsActivity", "rss source failed: " + error);
        activity.isSecondaryFailed = true;
        activity.secondaryItems = new ArrayList<>();
        activity.isSecondaryLoaded = true;
        NewsActivity.mergeFeeds(activity, (String) r);
    }

    /**
     * Kind 4: the reloaded weather becomes the screen's latest result and is shown from the main
     * loop, where DispatchTask kind 15 drops it if a newer one has replaced it meanwhile.
     */
    @Override
    public void onWeatherLoaded(WeatherData data) {
        ((OrbitWeatherActivity) s).weatherData = data;
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, 15, data));
    }

    /** Kind 4: a failed reload leaves the weather already shown in place. */
    @Override
    public void onLoadFailed() {
        Log.w("OrbitWeatherRepo", "reload failed for " + r);
    }

    /**
     * Kind 15: whether a visible view under (x, y), given in root's coordinates, at or inside
     * view can still scroll vertically in direction (-1 up, 1 down).
     */
    public boolean k(View root, View view, float x, float y, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        root.getLocationInWindow(rootLocation);
        view.getLocationInWindow(location);
        float left = location[0] - rootLocation[0];
        float top = location[1] - rootLocation[1];
        if (x < left || x >= left + view.getWidth() || y < top || y >= top + view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Topmost children first, as touches reach them.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (k(root, group.getChildAt(i), x, y, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
