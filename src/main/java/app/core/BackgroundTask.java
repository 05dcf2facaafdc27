package app.core;

import android.content.Context;


import java.util.ArrayList;

import app.backup.BillingManager;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import app.net.OutsideAddress;

/**
 * Kind 0 runs the RSS axis of the news screen on its own thread (target the NewsActivity, first
 * the category, second the callback, flag whether the cache may answer). Kind 2 finishes an icon
 * pack apply on the main thread (target the IconStudioActivity, first the application context,
 * second the committed settings, flag whether the pack changed).
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public BackgroundTask(Object target, Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String category = (String) first;
                PairHolder callback = (PairHolder) second;
                String url = OutsideAddress.of(NewsFeedFetcher.buildFeedUrl((NewsActivity) target, category));
                if (url == null) {
                    NewsFeedFetcher.mainHandler.post(new ErrorNotifier(callback, category, 0));
                    return;
                }
                // A fresh cached list answers at once; otherwise the feed is fetched and cached.
                ArrayList cached = flag ? ArticleCache.getCachedItems(url) : null;
                if (cached != null) {
                    NewsFeedFetcher.mainHandler.post(new NewsResultNotifier(callback, cached, 0));
                    return;
                }
                NewsFeedFetcher.fetchFeed(url, callback);
                return;
            }
            default: {
                IconStudioActivity activity = (IconStudioActivity) target;
                Context context = (Context) first;
                activity.defaultSettings = (BillingManager) second;
                // Home redraws its icons; a new pack also rebuilds the all-apps list. The studio
                // then closes, which is what isLaunching has been waiting for.
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
                if (flag) {
                    app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(context);
                }
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
