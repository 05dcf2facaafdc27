/*
 * Hands a fetched NewsItem list to NewsActivity on the main thread. fetchFeed posts it there with
 * kind 1, which takes the default branch.
 */
package app.core;

import zennotec.launcher.evviro.ui.news.NewsActivity;


import java.util.ArrayList;

// Runnable posted on main thread to deliver completed news list to UI.
public final class NewsResultNotifier implements Runnable {
    public final PairHolder callback;
    public final ArrayList items;
    public final int kind;

    public NewsResultNotifier(PairHolder callback, ArrayList list, int i) {
        this.kind = i;
        this.callback = callback;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Both kinds do the same steps. They cast the holder's s field to NewsActivity and
                // skip if it is inactive. Then they store the list as secondaryItems, set
                // isSecondaryLoaded, and call mergeFeeds with the holder's r field cast to String.
                NewsActivity newsActivity2 = (NewsActivity) callback.s;
                if (newsActivity2.isActive()) {
                    newsActivity2.secondaryItems = items;
                    newsActivity2.isSecondaryLoaded = true;
                    NewsActivity.mergeFeeds(newsActivity2, (String) callback.r);
                    return;
                }
                return;
            default:
                NewsActivity newsActivity3 = (NewsActivity) callback.s;
                if (newsActivity3.isActive()) {
                    newsActivity3.secondaryItems = items;
                    newsActivity3.isSecondaryLoaded = true;
                    NewsActivity.mergeFeeds(newsActivity3, (String) callback.r);
                    return;
                }
                return;
        }
    }
}
