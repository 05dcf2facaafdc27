/*
 * Drives a full-screen news page that, for the selected category, starts two independent fetches:
 * a server API call with a keyed cache, and a second fetch on its own background thread.
 * mergeFeeds acts only once both isPrimaryLoaded and isSecondaryLoaded are true for the category
 * still on screen. It then deduplicates and interleaves the stories, partitions them into
 * carousel, list and grid, and may look up missing preview images before handing rendering to a
 * task. Category tabs live in two parallel rows whose views sit in LinkedHashMaps keyed by
 * category, restyled by updateTabStyles, switchTab and applyTheme. The carousel auto-advances
 * through a delayed main-thread post that onPause cancels and onResume reschedules.
 */
package zennotec.launcher.evviro.ui.news;

import app.home.ViewAnimationTask;
import app.home.SortComparator;
import app.home.AnimationUpdateListener;
import app.home.PlatformCompat;
import app.home.BackgroundTask2;
import app.home.HomeFragment2;
import app.home.DispatchRunnable2;
import app.home.ActionClickListener2;
import app.home.TouchActionListener2;
import app.home.DispatchRunnable;

import app.core.NewsLocalePrefs;
import app.core.TypedHolder;
import app.core.LinkPreviewFetcher;
import app.core.AppUtils;
import app.core.NewsListAdapter;
import app.core.ArticleCache;
import app.core.BackgroundTask;
import app.core.NewsFeedFetcher;
import app.core.NewsLayoutListener;
import app.core.ListenerProxy;
import app.core.PagerLayoutManager;
import app.core.NonScrollLayoutManager;
import app.core.RecyclerTouchListener;
import app.core.AppDataHandler;
import core.BottomWidget;
import app.core.NewsActionClickListener;

import app.news.NewsItem;
import model.NewsCategories;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.icons.TaggedHolder;
import app.color2.OrbitUtils;
import app.launcher.recent.BubbleAnimUtils;
import app.solvania.ScreenMetrics;
import results.ComicBackground;
import app.tasks.TaskDispatcher;
import adapters.AdapterBase;
import state.ArmState;
import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.evviro.R;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.datastore.preferences.protobuf.g_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.core.PairHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements BottomWidget so onResume can add it, as a WeakReference, to the NewsLocalePrefs
 * listener list, which onPause prunes again. Each view field below is filled by findViewById in
 * onCreate, except shimmerLayout, which onCreate builds in code when the shimmer host exists and
 * onDestroy clears.
 */
public class NewsActivity extends AppCompatActivity implements BottomWidget {
    public static final int INITIAL_STATE;

    /**
     * Each adapter is created in onCreate over one of carouselItems, listItems and gridItems;
     * applyResult refills those lists in place and then calls refresh on the adapters.
     */
    public NewsListAdapter carouselAdapter;
    public NewsListAdapter primaryAdapter;
    public NewsListAdapter secondaryAdapter;
    public View root;
    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public TextView titleView;
    public TextView locationView;
    public TextView statusView;
    public LinearLayout primaryTabsLayout;
    public LinearLayout secondaryTabsLayout;
    public View headerBackground;
    public ViewPager2 carousel;
    public LinearLayout indicatorLayout;
    public LinearLayout relatedContainer;
    public TextView sectionTitle;
    public RecyclerView topList;
    public TextView relatedTitle;
    public View listDivider;
    public View tabDivider;
    public RecyclerView gridList;
    public LinearLayout contentLayout;
    public LinearLayout loadingLayout;
    public TextView footerText;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public TextView errorText;
    public TextView retryButton;
    public LinearLayout shimmerLayout;
    /**
     * Non-null only while the skeleton pulses: loadCategory creates and starts it, and stopShimmer
     * cancels and clears it.
     */
    public ObjectAnimator shimmerAnimator;
    /**
     * Read from the layout_news_wide boolean resource in onCreate; true switches onCreate to the
     * two-pane arrangement and lets topList take part in nested scrolling.
     */
    public boolean isWideLayout;
    /**
     * Display density scale factor, set in onCreate before any view is sized; dp multiplies by it,
     * so dp returns 0 for every input until it is set.
     */
    public float densityPx;

    // --- State ---
    /** The category tab a freshly opened screen selects: the first, "top". */
    public static final int INITIAL_INDEX = 0;
    /**
     * Category key of the tab being shown; mergeFeeds compares a finished load's category against
     * it and ignores results for any other key.
     */
    public String currentCategory = "top";
    // Per-axis "fetched" flags; the merge runs only once both axes have reported in.
    public boolean isPrimaryLoaded = false;
    public boolean isSecondaryLoaded = false;
    // Which axes failed: both failed shows the error, one failed shows a status chip.
    public boolean isPrimaryFailed = false;
    public boolean isSecondaryFailed = false;
    /**
     * Null until that axis delivers; mergeFeeds copies each into a fresh list and treats null as
     * an empty list.
     */
    public ArrayList primaryItems = null;
    public ArrayList secondaryItems = null;
    /**
     * Final and refilled in place by applyResult, so the instances handed to the adapters in
     * onCreate stay the ones that get updated.
     */
    public final ArrayList carouselItems = new ArrayList<>();
    public final ArrayList listItems = new ArrayList<>();
    public final ArrayList gridItems = new ArrayList<>();

    // Tab views
    public final LinkedHashMap primaryTabLabels = new LinkedHashMap<>();
    public final LinkedHashMap primaryTabIndicators = new LinkedHashMap<>();
    public final LinkedHashMap primaryTabBackgrounds = new LinkedHashMap<>();
    public final LinkedHashMap secondaryTabLabels = new LinkedHashMap<>();
    public final LinkedHashMap secondaryTabIndicators = new LinkedHashMap<>();
    public final LinkedHashMap secondaryTabBackgrounds = new LinkedHashMap<>();

    public int selectedIndex = -1;
    /**
     * Main-looper handler that the shown code uses only for the carousel auto-scroll post, through
     * scheduleAutoScroll and cancelAutoScroll.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single final Runnable instance, so removeCallbacks in cancelAutoScroll finds and removes
     * every pending post that scheduleAutoScroll made.
     */
    public final DispatchRunnable2 autoScrollTask = new DispatchRunnable2(10, this);
    /**
     * Dot views of the carousel page indicator, rebuilt by applyResult with one dot per carousel
     * item; the first dot starts in the active style.
     */
    public final ArrayList indicatorDots = new ArrayList<>();
    /**
     * Registered on the carousel in onCreate and unregistered in onDestroy.
     */
    public final ListenerProxy pageChangeCallback = new ListenerProxy(0, this);

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Widens a view's start and end margins by px each, keeping the existing values: a start
     * margin of 10 with px 450 becomes 460. A null view, or one whose params are not margin
     * params, is left untouched. setLayoutParams reapplies the params so the change takes effect
     * on the next layout.
     */
    public static void addMargins(View view, int px) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int startMargin = lp.getMarginStart();
            int endMargin = lp.getMarginEnd();
            lp.setMarginStart(startMargin + px);
            lp.setMarginEnd(endMargin + px);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Rounded rectangle filled with the palette's home tone, used for every skeleton block; a
     * radius of 0 gives square corners, as the hero block uses.
     */
    public static GradientDrawable createCardBackground(NewsActivity activity, int cornerRadiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadiusPx);
        drawable.setColor(OrbitUtils.getHomeTone(activity));
        return drawable;
    }

    /** The server axis's name for {@link #mergeFeeds}. */
    public static void refreshNewsList(NewsActivity activity, String category) {
        mergeFeeds(activity, category);
    }

    /**
     * Merges both feed axes once both have reported in: drops near-duplicate secondary
     * stories, interleaves the two lists, renders them and fills missing preview images.
     */
    public static void mergeFeeds(NewsActivity activity, String category) {
        // label starts as the raw category key and is swapped for a display name only when the
        // merged list turns out empty.
        String label = category;
        // Nothing happens until both axes have reported. A result for any category other than the
        // one on screen is ignored, so a slow load from a tab the user has left cannot overwrite
        // the current page.
        if (activity.isPrimaryLoaded && activity.isSecondaryLoaded && category.equals(activity.currentCategory)) {
            // Exactly one axis failed: the partial-results status text is shown. If both failed or
            // neither did, it is hidden; a double failure only becomes the error screen further
            // down, when nothing merged.
            if (activity.isPrimaryFailed != activity.isSecondaryFailed) {
                String partialMessage = activity.getString(2131952982);
                TextView statusView = activity.statusView;
                if (statusView != null) {
                    statusView.setText(partialMessage);
                    activity.statusView.setVisibility(View.VISIBLE);
                }
            } else {
                View statusView = activity.statusView;
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            }
            // Both lists are copied before sorting, so the stored axis results keep their own
            // order.
            ArrayList primary = activity.primaryItems;
            ArrayList secondary = activity.secondaryItems;
            List primaryList;
            if (primary != null) {
                primaryList = new ArrayList<>(primary);
            } else {
                primaryList = new ArrayList<>();
            }
            List secondaryList = secondary != null ? new ArrayList<>(secondary) : new ArrayList<>();
            ArrayList uniqueSecondary = new ArrayList<>();
            // A secondary story is dropped when its title shares more than 70% of its words with a primary one.
            nextSecondary:
            for (NewsItem item : (List<NewsItem>) secondaryList) {
                // A null secondary item, or one with a null title, is never added to
                // uniqueSecondary; a primary entry with a null title is skipped as a comparison
                // partner.
                if (item != null) {
                    String title = item.title;
                    if (title == null) {
                        continue;
                    }
                    // tokenize returns a Set, so a repeated token counts once in the overlap.
                    Set tokens = AppUtils.tokenize(title);
                    for (NewsItem other : (List<NewsItem>) primaryList) {
                        if (other != null) {
                            String otherTitle = other.title;
                            if (otherTitle == null) {
                                continue;
                            }
                            Set otherTokens = AppUtils.tokenize(otherTitle);
                            double similarity;
                            // An empty token set on either side gives similarity 0, so such a pair
                            // never causes a drop.
                            if (!tokens.isEmpty() && !otherTokens.isEmpty()) {
                                int shared = 0;
                                for (String token : (Set<String>) tokens) {
                                    if (otherTokens.contains(token)) {
                                        shared++;
                                    }
                                }
                                // Overlap is divided by the larger token set, so a short title
                                // does not match a long one just because all its tokens appear
                                // there. Example: 6 tokens against 8 with 6 shared gives 6/8 =
                                // 0.75, above 0.7, so the secondary story is dropped; 5 shared
                                // gives 0.625 and it stays.
                                int max = Math.max(tokens.size(), otherTokens.size());
                                if (max != 0) {
                                    similarity = (double) shared / max;
                                } else {
                                    similarity = 0.0;
                                }
                            } else {
                                similarity = 0.0;
                            }
                            // continue nextSecondary skips the add below at the first primary
                            // title that is too similar, without checking the remaining primary
                            // items.
                            if (similarity > 0.7) {
                                continue nextSecondary;
                            }
                        }
                    }
                    uniqueSecondary.add(item);
                }
            }
            // One comparator instance sorts both lists before they are interleaved.
            SortComparator comparator = new SortComparator(8);
            Collections.sort(primaryList, comparator);
            Collections.sort(uniqueSecondary, comparator);
            // Interleave both lists, at most 40 items.
            ArrayList merged = new ArrayList<>();
            int primaryIndex = 0;
            int secondaryIndex = 0;
            // Each round takes one primary item, then one secondary item, until both run out.
            // Example: 3 primary and 5 unique secondary give P0 S0 P1 S1 P2 S2 S3 S4. The size
            // check straight after each primary add ends the loop before a secondary add could
            // push the list to 41.
            while ((primaryIndex < primaryList.size() || secondaryIndex < uniqueSecondary.size()) && merged.size() < 40) {
                if (primaryIndex < primaryList.size()) {
                    int next = primaryIndex + 1;
                    merged.add((NewsItem) primaryList.get(primaryIndex));
                    if (merged.size() >= 40) {
                        break;
                    }
                    primaryIndex = next;
                }
                if (secondaryIndex < uniqueSecondary.size()) {
                    merged.add((NewsItem) uniqueSecondary.get(secondaryIndex));
                    secondaryIndex++;
                }
            }
            // With nothing to show, a double failure gets the generic error string; otherwise the
            // message is formatted with the category name.
            if (merged.isEmpty()) {
                if (activity.isPrimaryFailed && activity.isSecondaryFailed) {
                    activity.showError(activity.getString(2131952981));
                    return;
                }
                // For local the label is the saved country name; other keys use
                // NewsCategories.LABELS and fall back to the key itself, the same rule
                // getCategoryLabel applies.
                if ("local".equals(category)) {
                    label = NewsLocalePrefs.getInstance(activity).getCountryName();
                } else {
                    String categoryLabel = (String) NewsCategories.LABELS.get(category);
                    if (categoryLabel != null) {
                        label = categoryLabel;
                    }
                }
                // Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
                activity.showError(activity.getString(2131952980, label.toUpperCase(Locale.ENGLISH)));
                return;
            }
            // partitionItems splits the merged list into the carousel, list and grid parts that
            // applyResult copies into the adapters' lists.
            activity.applyResult(app.core.ColorUtils.partitionItems(merged));
            activity.stopShimmer();
            View shimmerLayout = activity.shimmerLayout;
            if (shimmerLayout != null) {
                shimmerLayout.setVisibility(View.GONE);
            }
            View loadingLayout = activity.loadingLayout;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            View errorLayout = activity.errorLayout;
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
            // loadCategory disabled pull-to-refresh for the duration of the load; it is turned
            // back on here, as showError also does.
            SwipeRefreshLayout refreshLayout = activity.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                activity.refreshLayout.setEnabled(true);
            }
            if (activity.contentLayout != null) {
                // With animations on, content fades in from fully transparent over 200 ms; setting
                // alpha to 0 before making it visible avoids one frame at full opacity.
                if (BubbleAnimUtils.animationsEnabled(activity)) {
                    activity.contentLayout.setAlpha(0.0F);
                    activity.contentLayout.setVisibility(View.VISIBLE);
                    activity.contentLayout.animate().alpha(1.0F).setDuration(200L).start();
                } else {
                    activity.contentLayout.setVisibility(View.VISIBLE);
                }
            }
            // Rendering is handed to this task; each path from here on either posts it to the
            // LinkPreviewFetcher main handler or passes it to the watchdog thread.
            TaskDispatcher renderTask = new TaskDispatcher(activity, category, merged, 2);
            Pattern previewPattern = LinkPreviewFetcher.ogImagePattern;
            if (merged.isEmpty()) {
                LinkPreviewFetcher.mainHandler.post(new DispatchRunnable(14, renderTask));
                return;
            }
            // Lazily created shared instance, guarded by double-checked locking on the class; its
            // payload is read as the SharedPreferences that hold the preview-image cache.
            if (TypedHolder.instance == null) {
                synchronized (TypedHolder.class) {
                    if (TypedHolder.instance == null) {
                        TypedHolder.instance = new TypedHolder(activity);
                    }
                }
            }
            TypedHolder imageCache = TypedHolder.instance;
            ArrayList pending = new ArrayList<>();
            // Looks at items that have a link but no image. A cache hit fills imageUrl or marks
            // the item as known to have none. Misses are collected, and the scan stops at the
            // third miss, so later items are not checked in this pass.
            for (NewsItem item : (ArrayList<NewsItem>) merged) {
                if (!TextUtils.isEmpty(item.imageUrl) || TextUtils.isEmpty(item.link)) {
                    continue;
                }
                String link = item.link;
                // Cached entries are "<savedAtMillis>|<imageUrl or __NONE__>".
                String cachedImage = null;
                cacheLookup: {
                    if (link != null && !link.isEmpty()) {
                        // The key is the link's String.hashCode in hex, so two links with the same
                        // hash share one cache entry.
                        String key = Integer.toHexString(link.hashCode());
                        String entry = ((SharedPreferences) imageCache.payload).getString(key, null);
                        if (entry != null) {
                            int separator = entry.indexOf('|');
                            // separator > 0 also rejects an entry that starts with the separator,
                            // since it has no timestamp. A timestamp that fails to parse leaves
                            // cachedImage null, so the item counts as a miss.
                            if (separator > 0) {
                                long savedAt;
                                try {
                                    savedAt = Long.parseLong(entry.substring(0, separator));
                                } catch (NumberFormatException e) {
                                    break cacheLookup;
                                }
                                String value = entry.substring(separator + 1);
                                // __NONE__ marks a link known to have no image and is trusted for
                                // 86400000 ms, one day; a real image URL is trusted for 604800000
                                // ms, seven days. Older entries count as misses, while a timestamp
                                // in the future gives a negative age that passes either check.
                                long age = System.currentTimeMillis() - savedAt;
                                if ("__NONE__".equals(value)) {
                                    if (age <= 86400000L) {
                                        cachedImage = "";
                                    }
                                } else if (age <= 604800000L) {
                                    cachedImage = value;
                                }
                            }
                        }
                    }
                }
                // An empty string means a fresh __NONE__ entry, so the item is skipped without
                // setting imageUrl and without a fetch.
                if (cachedImage != null) {
                    if (!cachedImage.isEmpty()) {
                        item.imageUrl = cachedImage;
                    }
                    continue;
                }
                pending.add(item);
                if (pending.size() >= 3) {
                    break;
                }
            }
            // No misses, so rendering is posted at once without touching the network.
            if (pending.isEmpty()) {
                LinkPreviewFetcher.mainHandler.post(new DispatchRunnable(14, renderTask));
                return;
            }
            // Preview images are only fetched on an unmetered network.
            networkCheck: {
                try {
                    // A missing service, a missing network or missing capabilities, a metered
                    // network, or any exception thrown here breaks out of the block, and the code
                    // falls back to rendering without fetching images.
                    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivity == null) {
                        break networkCheck;
                    }
                    Network activeNetwork = connectivity.getActiveNetwork();
                    if (activeNetwork == null) {
                        break networkCheck;
                    }
                    NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(activeNetwork);
                    if (capabilities == null) {
                        break networkCheck;
                    }
                    if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                        break networkCheck;
                    }
                } catch (Throwable e) {
                    break networkCheck;
                }
                // A new pool of 5 threads is created for each merge that gets this far. With at
                // most 3 pending items, each item gets its own thread, and the latch counts one
                // per submitted task.
                Executor executor = Executors.newFixedThreadPool(5);
                CountDownLatch latch = new CountDownLatch(pending.size());
                for (NewsItem item : (ArrayList<NewsItem>) pending) {
                    executor.execute(new BackgroundTask2(item, imageCache, latch, 13));
                }
                // The watchdog thread receives the latch, the pool and the render task, so on this
                // path rendering is not posted here but left to that thread.
                new Thread(new BackgroundTask2(latch, executor, renderTask, 14), "orbit-og-image-watchdog").start();
                return;
            }
            // Reached when the network check fails: the items render with whatever images they
            // already have.
            LinkPreviewFetcher.mainHandler.post(new DispatchRunnable(14, renderTask));
        }
    }

    /**
     * ArgbEvaluator blends each ARGB channel separately, so passing 0 as one end also fades alpha,
     * giving a fade from or to fully transparent. The 200 ms matches the indicator fades in
     * switchTab.
     */
    public static void animateBackgroundColor(View view, int src, int dst) {
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), src, dst);
        anim.setDuration(200L);
        anim.addUpdateListener(new AnimationUpdateListener(2, view));
        anim.start();
    }

    /**
     * Starts a fresh two-axis load for category. The UI switches to the skeleton, or to the plain
     * loading view when no skeleton exists, and hides error and content. Both axis flags and lists
     * are reset so mergeFeeds waits for new results. forceRefresh skips the server cache lookup
     * and is passed, inverted, to the background feed task.
     */
    public final void loadCategory(String category, boolean forceRefresh) {
        View statusView = this.statusView;
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // Pull-to-refresh stays off until mergeFeeds or showError turns it back on.
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            this.refreshLayout.setEnabled(false);
        }
        View shimmerLayout = this.shimmerLayout;
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.VISIBLE);
            if (this.shimmerLayout != null) {
                // Any earlier animator is stopped first, so two pulse animators never run on the
                // same view.
                stopShimmer();
                if (!BubbleAnimUtils.animationsEnabled(this)) {
                    this.shimmerLayout.setAlpha(0.08F);
                } else {
                    // Alpha pulses between 0.04 and 0.12, one second each way, reversing until
                    // stopShimmer cancels it; with animations off the skeleton instead sits at a
                    // fixed 0.08.
                    shimmerAnimator = ObjectAnimator.ofFloat(this.shimmerLayout, "alpha", new float[]{0.04F, 0.12F});
                    shimmerAnimator.setDuration(1000L);
                    shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    shimmerAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    shimmerAnimator.start();
                }
            }
            View loadingLayout = this.loadingLayout;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            View loadingLayout = this.loadingLayout;
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
        View errorLayout = this.errorLayout;
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        View contentLayout = this.contentLayout;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        // Resetting all four flags and both lists makes mergeFeeds wait until both axes of this
        // load report again.
        isPrimaryLoaded = false;
        isSecondaryLoaded = false;
        isPrimaryFailed = false;
        isSecondaryFailed = false;
        String apiCategory = null;
        primaryItems = null;
        secondaryItems = null;
        boolean useCache = !forceRefresh;
        TaggedHolder serverCallback = new TaggedHolder(this, category, 2, false);
        NewsLocalePrefs localePrefs = NewsLocalePrefs.getInstance(this);
        // Country goes out as the name countryToName gives for the upper-cased code; an unknown
        // code goes out lower-cased, and a missing code stays null.
        String countryCode = localePrefs.getCountryCode();
        String country;
        if (countryCode == null) {
            country = null;
        } else {
            Locale locale = Locale.ENGLISH;
            String upperCode = countryCode.toUpperCase(locale);
            country = (String) NewsLocalePrefs.countryToName.get(upperCode);
            if (country == null) {
                country = countryCode.toLowerCase(locale);
            }
        }
        String languageCode = localePrefs.getLanguageCode();
        String language;
        if (languageCode == null) {
            language = null;
        } else {
            Locale locale = Locale.ENGLISH;
            String lowerCode = languageCode.toLowerCase(locale);
            // Ten two-letter codes map to English language names; any other code goes out
            // lower-cased.
            switch (lowerCode) {
                case "de":
                    language = "german";
                    break;
                case "en":
                    language = "english";
                    break;
                case "es":
                    language = "spanish";
                    break;
                case "fr":
                    language = "french";
                    break;
                case "hi":
                    language = "hindi";
                    break;
                case "id":
                    language = "indonesian";
                    break;
                case "it":
                    language = "italian";
                    break;
                case "ja":
                    language = "japanese";
                    break;
                case "ko":
                    language = "korean";
                    break;
                case "pt":
                    language = "portuguese";
                    break;
                default:
                    language = languageCode.toLowerCase(locale);
                    break;
            }
        }
        serverFetch: {
            // technology, sports and entertainment pass through unchanged, while top and local
            // leave apiCategory null. Any other key reports a server failure and skips the server
            // fetch, though the background feed below still starts.
            switch (category) {
                case "technology":
                    apiCategory = "technology";
                    break;
                case "sports":
                    apiCategory = "sports";
                    break;
                case "top":
                case "local":
                    break;
                case "entertainment":
                    apiCategory = "entertainment";
                    break;
                default:
                    serverCallback.onServerFailure("Unknown category: ".concat(category));
                    break serverFetch;
            }
            // String concatenation writes null parts as the text null, and top and local produce
            // the same key, so they share one cache entry. Example: top with language en gives
            // srv|<country>|null|english.
            String cacheKey = "srv|" + country + "|" + apiCategory + "|" + language;
            ArrayList cached;
            // Without forceRefresh a cached list goes to the callback synchronously, before the
            // background feed thread below is started.
            if (!forceRefresh && (cached = ArticleCache.getCachedItems(cacheKey)) != null) {
                serverCallback.onServerSuccess(cached);
            } else {
                AppDataHandler dataHandler;
                // AppDataHandler.instance is created once under the class lock and reused by later
                // loads.
                synchronized (AppDataHandler.class) {
                    if (AppDataHandler.instance == null) {
                        AppDataHandler.instance = new AppDataHandler(0);
                    }
                    dataHandler = AppDataHandler.instance;
                }
                // The response callback gets the server callback and the cache key together.
                ArmState responseCallback = new ArmState(serverCallback, 2, cacheKey);
                ((NewsApi) dataHandler.target).getNews(country, apiCategory, language).enqueue(responseCallback);
            }
        }
        PairHolder rssCallback = new PairHolder(this, category, 2, false);
        Handler feedHandler = NewsFeedFetcher.mainHandler;
        // The second axis runs on its own thread named orbit-news-rss and reports through
        // rssCallback; useCache is the inverse of forceRefresh.
        new Thread(new BackgroundTask(this, category, rssCallback, useCache, 0), "orbit-news-rss").start();
    }

    /**
     * Display text for a tab or message: the country name for local, the NewsCategories.LABELS
     * entry when one exists, otherwise the key itself, upper-cased with English rules. Example: an
     * unlisted key news becomes NEWS.
     */
    public final String getCategoryLabel(String category) {
        if ("local".equals(category)) {
            category = NewsLocalePrefs.getInstance(this).getCountryName();
        } else {
            String title = (String) NewsCategories.LABELS.get(category);
            if (title != null) {
                category = title;
            }
        }
        return category.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Calls refresh on each adapter that exists; onResume calls it right after applyTheme.
     */
    public final void cancelTasks() {
        AdapterBase adapter1 = carouselAdapter;
        if (adapter1 != null) {
            adapter1.refresh();
        }
        AdapterBase adapter2 = primaryAdapter;
        if (adapter2 != null) {
            adapter2.refresh();
        }
        AdapterBase adapter3 = secondaryAdapter;
        if (adapter3 != null) {
            adapter3.refresh();
        }
    }

    /**
     * Shows message in place of content and skeleton, and re-enables pull-to-refresh so a pull can
     * start the load again.
     */
    public final void showError(String message) {
        stopShimmer();
        View shimmerLayout = this.shimmerLayout;
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.GONE);
        }
        TextView errorText = this.errorText;
        if (errorText != null) {
            errorText.setText(message);
        }
        View loadingLayout = this.loadingLayout;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        View errorLayout = this.errorLayout;
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        View contentLayout = this.contentLayout;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            this.refreshLayout.setEnabled(true);
        }
    }

    /**
     * Cancels any pending advance first, so at most one is queued. Nothing is posted when the
     * activity is finishing or destroyed, animations are off, or the carousel holds fewer than 2
     * items; otherwise autoScrollTask runs after 5000 ms.
     */
    public final void scheduleAutoScroll() {
        cancelAutoScroll();
        if (!isActive()) {
            return;
        }
        if (!BubbleAnimUtils.animationsEnabled(this)) {
            return;
        }
        NewsListAdapter adapter = carouselAdapter;
        if (adapter != null && adapter.items.size() >= 2) {
            mainHandler.postDelayed(autoScrollTask, 5000L);
        }
    }

    public final void cancelAutoScroll() {
        mainHandler.removeCallbacks(autoScrollTask);
    }

    /**
     * Alpha is reset to 1 because the pulse can leave it anywhere between 0.04 and 0.12; the fixed
     * 0.08 of the no-animation path is undone the same way.
     */
    public final void stopShimmer() {
        Animator owned = shimmerAnimator;
        if (owned != null) {
            owned.cancel();
            shimmerAnimator = null;
        }
        View shimmerLayout = this.shimmerLayout;
        if (shimmerLayout != null) {
            shimmerLayout.setAlpha(1.0F);
        }
    }

    /**
     * Restyles one tab row to match currentCategory and the palette. A category missing any of its
     * three views is skipped, so maps filled for fewer categories than ORDER are tolerated.
     */
    public final void updateTabStyles(LinkedHashMap tabLabels, LinkedHashMap tabIndicators, LinkedHashMap tabBackgrounds) {
        int border = OrbitUtils.getColor3(this);

        for (String categoryKey : (List<String>) NewsCategories.ORDER) {
            TextView label = (TextView) tabLabels.get(categoryKey);
            View indicator = (View) tabIndicators.get(categoryKey);
            View background = (View) tabBackgrounds.get(categoryKey);
            if (label == null || indicator == null || background == null) continue;

            // The local label is rebuilt each time because it comes from the saved country name
            // rather than a fixed label.
            if ("local".equals(categoryKey)) {
                label.setText(getCategoryLabel(categoryKey));
            }

            label.setTypeface(OrbitUtils.getAppTypeface(this));

            if (categoryKey.equals(currentCategory)) {
                // Active tab
                label.setTextColor(OrbitUtils.getHomeTone(this));

                GradientDrawable indicatorDrawable = new GradientDrawable();
                indicatorDrawable.setShape(GradientDrawable.RECTANGLE);
                // Corner radius of 1.5 dp in pixels, e.g. 4 px at density 2.75 (4.125 rounded).
                indicatorDrawable.setCornerRadius(Math.round(densityPx * 1.5F));
                indicatorDrawable.setColor(border);
                indicator.setBackground(indicatorDrawable);
                indicator.setVisibility(View.VISIBLE);

                // Posted to the label's queue rather than run inline; it receives the label and
                // the indicator, which buildTabs created with zero width.
                label.post(new BackgroundTask2(this, label, indicator));

                // The active tab gets the border colour at 6% alpha as its background, the same
                // tint switchTab animates to.
                background.setBackgroundColor(app.core.ColorUtils.withAlpha(border, 0.06F));
                continue;
            }
            // Inactive tab
            label.setTextColor(OrbitUtils.getHomeAccentColor(this));
            indicator.setVisibility(View.INVISIBLE);
            background.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets the location chip to a fixed prefix, the country name, a middle dot and the language's
     * display name. It falls back to the raw language code when languageToName has no entry, and
     * does nothing once the activity is finishing or destroyed.
     */
    public final void updateLocationLabel(boolean animate) {
        if (locationView != null && isActive()) {
            NewsLocalePrefs localePrefs = NewsLocalePrefs.getInstance(this);
            TextView locationView = this.locationView;
            StringBuilder locationBuilder = new StringBuilder("\ud83d\udccd ").append(localePrefs.getCountryName()).append(" \u00b7 ");
            String lang = (String) NewsLocalePrefs.languageToName.get(localePrefs.getLanguageCode());
            locationView.setText(locationBuilder.append(lang == null ? localePrefs.getLanguageCode() : lang).toString());
            // With animate set and animations enabled, the text colour tweens from color3 to the
            // accent colour over 400 ms; otherwise the end colour is set directly.
            if (animate && BubbleAnimUtils.animationsEnabled(this)) {
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), OrbitUtils.getColor3(this), OrbitUtils.getHomeAccentColor(this));
                colorAnimator.setDuration(400L);
                colorAnimator.addUpdateListener(new AnimationUpdateListener(3, this));
                colorAnimator.start();
            } else {
                this.locationView.setTextColor(OrbitUtils.getHomeAccentColor(this));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // HomeFragment2.animateHome(0, false) runs after the activity has handled back; onDestroy
        // makes the same call.
        super.onBackPressed();
        HomeFragment2.animateHome(0, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen — bar-less news dashboard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news);
        // Hide the support action bar.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        isWideLayout = getResources().getBoolean(R.bool.layout_news_wide);
        if (!isWideLayout) {
            com.google.android.gms.internal.play_billing.i.b(findViewById(R.id.statusBarHost));
        }

        // Blur-behind is requested only on API 31 and above; PlatformCompat adjusts the copied
        // window attributes, which are then written back with setAttributes.
        if (Build.VERSION.SDK_INT >= 31) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            PlatformCompat.applyBlurBehind(lp);
            getWindow().setAttributes(lp);
        }

        // Must come before any dp call below, since the skeleton and carousel padding are all
        // sized through dp.
        densityPx = getResources().getDisplayMetrics().density;

        root = findViewById(R.id.newsRoot);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.newsRefreshLayout);
        scrollView = (NestedScrollView) findViewById(R.id.newsScrollView);
        titleView = (TextView) findViewById(R.id.newsTitle);
        locationView = (TextView) findViewById(R.id.newsLocationLabel);
        statusView = (TextView) findViewById(R.id.newsStatusIndicator);
        primaryTabsLayout = (LinearLayout) findViewById(R.id.newsPrimaryTabsLayout);
        secondaryTabsLayout = (LinearLayout) findViewById(R.id.newsSecondaryTabsLayout);
        headerBackground = findViewById(R.id.newsHeaderBackground);
        carousel = (ViewPager2) findViewById(R.id.newsCarousel);
        indicatorLayout = (LinearLayout) findViewById(R.id.newsIndicatorLayout);
        relatedContainer = (LinearLayout) findViewById(R.id.newsRelatedContainer);
        sectionTitle = (TextView) findViewById(R.id.newsSectionTitle);
        topList = (RecyclerView) findViewById(R.id.newsMoreRecyclerView);
        relatedTitle = (TextView) findViewById(R.id.newsMoreStoriesTitle);
        listDivider = findViewById(R.id.newsListDivider);
        tabDivider = findViewById(R.id.newsTabDivider);
        gridList = (RecyclerView) findViewById(R.id.newsMoreRecyclerView1);
        contentLayout = (LinearLayout) findViewById(R.id.newsContentLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.newsLoadingLayout);
        footerText = (TextView) findViewById(R.id.newsFooterText);
        progressBar = (ProgressBar) findViewById(R.id.newsProgress);
        errorLayout = (LinearLayout) findViewById(R.id.newsErrorLayout);
        errorText = (TextView) findViewById(R.id.newsErrorText);
        retryButton = (TextView) findViewById(R.id.newsRetryButton);

        TextView insetsTarget = titleView;
        NewsLayoutListener insetsListener = new NewsLayoutListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(insetsTarget, insetsListener);

        // Dynamic build of shimmerLayout tree
        ViewGroup shimmerHost = (ViewGroup) findViewById(R.id.newsShimmerHost);
        // The skeleton is built in code only when the layout has a host for it; without one,
        // shimmerLayout stays null and loadCategory shows loadingLayout instead.
        if (shimmerHost != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int contentWidthPx;
            // Skeleton bar widths are fractions of contentWidthPx: the full screen width in the
            // wide layout, otherwise the screen width capped by ScreenMetrics.clampToRatio.
            // Example: a width of 1080 gives a 702 px title bar at 65%.
            if (isWideLayout) {
                contentWidthPx = dm.widthPixels;
            } else {
                int screenWidth = dm.widthPixels;
                contentWidthPx = Math.min(screenWidth, ScreenMetrics.clampToRatio(this, screenWidth, dm.heightPixels));
            }

            LinearLayout shimmerLayout = new LinearLayout(this);
            shimmerLayout.setOrientation(LinearLayout.VERTICAL);
            shimmerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Starts hidden; loadCategory makes it visible, and mergeFeeds or showError hides it
            // again.
            shimmerLayout.setVisibility(View.GONE);

            // Hero skeleton
            FrameLayout skeletonHero = new FrameLayout(this);
            // The hero placeholder is news_hero_height tall, with a square-cornered block behind a
            // bottom-aligned overlay of two text bars.
            skeletonHero.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.news_hero_height)));

            View skeletonBlock = new View(this);
            skeletonBlock.setBackground(createCardBackground(this, 0));
            skeletonHero.addView(skeletonBlock, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Skeleton overlay
            LinearLayout textOverlay = new LinearLayout(this);
            textOverlay.setOrientation(LinearLayout.VERTICAL);
            textOverlay.setPadding(dp(16), dp(8), dp(64), dp(16));
            FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            overlayLp.gravity = Gravity.BOTTOM;
            textOverlay.setLayoutParams(overlayLp);

            View skeletonTitle = new View(this);
            skeletonTitle.setBackground(createCardBackground(this, dp(2)));
            textOverlay.addView(skeletonTitle, new LinearLayout.LayoutParams(
                    (int)(contentWidthPx * 0.65f), dp(16)));

            View skeletonSummary = new View(this);
            skeletonSummary.setBackground(createCardBackground(this, dp(2)));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                    (int)(contentWidthPx * 0.40f), dp(12));
            slp.topMargin = dp(8);
            skeletonSummary.setLayoutParams(slp);
            textOverlay.addView(skeletonSummary);
            skeletonHero.addView(textOverlay);

            shimmerLayout.addView(skeletonHero);

            // Section header skeleton list
            LinearLayout skeletonList = new LinearLayout(this);
            skeletonList.setOrientation(LinearLayout.VERTICAL);
            skeletonList.setPadding(dp(16), 0, dp(16), 0);
            LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listLp.topMargin = dp(16);
            skeletonList.setLayoutParams(listLp);

            // Four header bars, each 14 dp tall; every bar after the first sits 20 dp below the
            // previous one.
            for (int i = 0; i < 4; i++) {
                View line = new View(this);
                line.setBackground(createCardBackground(this, dp(2)));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(14));
                llp.topMargin = (i == 0) ? 0 : dp(20);
                line.setLayoutParams(llp);
                skeletonList.addView(line);
            }

            shimmerLayout.addView(skeletonList);

            // News item skeleton list
            for (int i = 0; i < 5; i++) {
                // Five list-row placeholders, each 88 dp tall, with a 72 dp square thumbnail and
                // two text bars, the second at 45% of the content width.
                LinearLayout itemMain = new LinearLayout(this);
                itemMain.setOrientation(LinearLayout.HORIZONTAL);
                itemMain.setGravity(Gravity.CENTER_VERTICAL);
                itemMain.setPadding(dp(16), 0, dp(16), 0);
                itemMain.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(88)));

                View thumb = new View(this);
                thumb.setBackground(createCardBackground(this, dp(4)));
                itemMain.addView(thumb, new LinearLayout.LayoutParams(dp(72), dp(72)));

                LinearLayout itemText = new LinearLayout(this);
                itemText.setOrientation(LinearLayout.VERTICAL);
                itemText.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tlp.setMarginStart(dp(12));
                itemText.setLayoutParams(tlp);

                View t1 = new View(this);
                t1.setBackground(createCardBackground(this, dp(2)));
                itemText.addView(t1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(12)));

                View t2 = new View(this);
                t2.setBackground(createCardBackground(this, dp(2)));
                LinearLayout.LayoutParams t2lp = new LinearLayout.LayoutParams(
                        (int)(contentWidthPx * 0.45f), dp(10));
                t2lp.topMargin = dp(6);
                t2.setLayoutParams(t2lp);
                itemText.addView(t2);

                itemMain.addView(itemText);
                shimmerLayout.addView(itemMain);
            }

            // Assigning the field is what lets loadCategory, showError and stopShimmer find the
            // skeleton.
            this.shimmerLayout = shimmerLayout;
            shimmerHost.addView(shimmerLayout);
        }

        // Pull-to-refresh
        if (refreshLayout != null) {
            // Pull-to-refresh, the carousel page transformer and scroll changes each go through
            // their own NewsLayoutListener bound to this activity.
            refreshLayout.setOnRefreshListener(new NewsLayoutListener(this));
        }

        // Adapters construct now; sources fill later when the feeds resolve.
        carouselAdapter = new NewsListAdapter(1, carouselItems);
        primaryAdapter = new NewsListAdapter(2, listItems);
        secondaryAdapter = new NewsListAdapter(0, gridItems);

        // clipToPadding=false with end padding lets the next page peek in.
        carousel.setClipToPadding(false);
        // The 32 dp end padding, together with clipToPadding false, is what exposes the edge of
        // the next page.
        carousel.setPadding(0, 0, dp(32), 0);
        carousel.setAdapter(carouselAdapter);
        // Registered once here and removed in onDestroy.
        carousel.registerOnPageChangeCallback(pageChangeCallback);
        carousel.setUserInputEnabled(true);
        carousel.setPageTransformer(new NewsLayoutListener(this));
        ViewGroup receiver = carousel;
        if (receiver != null) {
            // ViewPager2 hosts its pages in an internal RecyclerView at child index 0; the
            // instanceof check skips the touch listener if the child is anything else.
            View pagerChild = receiver.getChildAt(0);
            if (pagerChild instanceof RecyclerView) {
                RecyclerView listView = (RecyclerView) pagerChild;
                RecyclerTouchListener forwarder = new RecyclerTouchListener(0, this);
                listView.addOnItemTouchListener(forwarder);
            }
        }

        View touchDivider = findViewById(R.id.divider_duplicate2);
        if (touchDivider != null) {
            // The divider and the header background each get their own TouchActionListener2
            // instance.
            touchDivider.setOnTouchListener(new TouchActionListener2(3));
        }
        View header = headerBackground;
        if (header != null) {
            header.setOnTouchListener(new TouchActionListener2(3));
        }

        // Wide layout: title and location share one row, carousel and related stories sit side by side.
        if (isWideLayout && contentLayout != null && carousel != null && indicatorLayout != null
                && relatedContainer != null && titleView != null && locationView != null) {
            // This block runs only when all six views exist; otherwise the single-column layout
            // from the XML stays as it is.
            int heroHeight = getResources().getDimensionPixelSize(R.dimen.news_hero_height);
            ViewGroup titleHost = (ViewGroup) titleView.getParent();
            // Title and location move into one horizontal bar placed at the title's old index, but
            // only when both share the same parent; otherwise the header is left alone.
            if (titleHost != null && locationView.getParent() == titleHost) {
                int titleIndex = titleHost.indexOfChild(titleView);
                titleHost.removeView(titleView);
                titleHost.removeView(locationView);

                LinearLayout titleBar = new LinearLayout(this);
                titleBar.setOrientation(LinearLayout.HORIZONTAL);
                titleBar.setBaselineAligned(false);
                titleBar.setGravity(Gravity.CENTER_VERTICAL);

                // The title's top margin is cleared, and the bar centres both views vertically.
                if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).topMargin = 0;
                }
                titleBar.addView(titleView);

                LinearLayout.LayoutParams locationLp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                locationLp.setMarginStart(dp(12));
                locationView.setLayoutParams(locationLp);
                titleBar.addView(locationView);

                titleHost.addView(titleBar, titleIndex,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            View headerDivider = findViewById(R.id.divider_duplicate2);
            if (headerDivider != null && headerDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams dividerLp = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
                dividerLp.topMargin = dp(4);
                dividerLp.bottomMargin = dp(4);
                headerDivider.setLayoutParams(dividerLp);
            }

            // Carousel, indicators and related stories are detached from contentLayout so they can
            // be re-parented into a two-pane row inserted at index 0.
            contentLayout.removeView(carousel);
            contentLayout.removeView(indicatorLayout);
            contentLayout.removeView(relatedContainer);

            LinearLayout leftColumn = new LinearLayout(this);
            leftColumn.setOrientation(LinearLayout.VERTICAL);

            carousel.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heroHeight));
            leftColumn.addView(carousel);
            leftColumn.addView(indicatorLayout);

            LinearLayout twoPane = new LinearLayout(this);
            twoPane.setOrientation(LinearLayout.HORIZONTAL);
            // Zero base widths let the 0.45 and 0.55 weights alone split the row. The right pane
            // is fixed to heroHeight, the same height the carousel gets.
            twoPane.addView(leftColumn, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0.45f));

            LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0, heroHeight, 0.55f);
            rightLp.setMarginStart(dp(12));
            relatedContainer.setLayoutParams(rightLp);
            twoPane.addView(relatedContainer);

            contentLayout.addView(twoPane, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (sectionTitle != null && sectionTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) sectionTitle.getLayoutParams();
                titleLp.topMargin = 0;
                sectionTitle.setLayoutParams(titleLp);
            }
            if (topList != null) {
                // Weight 1 with zero base height lets topList fill whatever height the right pane
                // has left after its title.
                topList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int contentWidthPx;
            if (isWideLayout) {
                contentWidthPx = dm.widthPixels;
            } else {
                int screenWidth = dm.widthPixels;
                contentWidthPx = Math.min(screenWidth, ScreenMetrics.clampToRatio(this, screenWidth, dm.heightPixels));
            }
            // Half of the left pane's 45% share is added to both margins of the lower-section
            // views. Example: a 2000 px width gives round(2000 × 0.45 / 2) = 450 px on each side.
            int offset = Math.round((contentWidthPx * 0.45f) / 2f);
            addMargins(relatedTitle, offset);
            addMargins(listDivider, offset);
            addMargins(gridList, offset);
        }

        // topList and gridList are used without null checks from here on, so the layout must
        // provide both. topList scrolls horizontally with PagerLayoutManager and joins nested
        // scrolling only in the wide layout.
        topList.setLayoutManager(new PagerLayoutManager(this, RecyclerView.HORIZONTAL));
        topList.setAdapter(primaryAdapter);
        topList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        topList.setNestedScrollingEnabled(isWideLayout);

        // The grid gets a vertical NonScrollLayoutManager and nested scrolling turned off.
        gridList.setLayoutManager(new NonScrollLayoutManager(RecyclerView.VERTICAL));
        gridList.setAdapter(secondaryAdapter);
        gridList.setNestedScrollingEnabled(false);

        // The location chip and the retry button share NewsActionClickListener, told apart by the
        // action values 0 and 1.
        locationView.setOnClickListener(new NewsActionClickListener(this, 0));
        retryButton.setOnClickListener(new NewsActionClickListener(this, 1));

        // Build tabs for each category
        buildTabs(primaryTabsLayout, primaryTabLabels, primaryTabIndicators, primaryTabBackgrounds);
        // Both rows are built from the same category order, and applyTheme then styles them along
        // with the rest of the page.
        buildTabs(secondaryTabsLayout, secondaryTabLabels, secondaryTabIndicators, secondaryTabBackgrounds);
        applyTheme();
        // false sets the location colour directly, with no tween on first show.
        updateLocationLabel(false);

        scrollView.setOnScrollChangeListener(new NewsLayoutListener(this));

        // The first load uses the server cache and starts with currentCategory, which is top on a
        // new instance.
        loadCategory(currentCategory, false);
    }

    @Override
    public final void onDestroy() {
        ViewPager2 pager2 = carousel;
        if (pager2 != null) {
            // Pairs with the registration in onCreate.
            pager2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        stopShimmer();
        // Cleared only after stopShimmer has cancelled the animator and reset the view's alpha.
        shimmerLayout = null;
        super.onDestroy();
        HomeFragment2.animateHome(0, false);
    }

    @Override
    public final void onPause() {
        // Drop this activity and any cleared references from the locale listeners.
        Iterator iterator = NewsLocalePrefs.getInstance(this).listeners.iterator();
        // Keeps live references to other listeners and removes both cleared references and every
        // entry for this activity, so the list holds none for it while paused; onResume adds a
        // fresh one.
        while (iterator.hasNext()) {
            BottomWidget listener = (BottomWidget) ((WeakReference) iterator.next()).get();
            if (listener != null && listener != this) {
                continue;
            }
            iterator.remove();
        }
        // Stops the pending carousel advance and any skeleton pulse while paused.
        cancelAutoScroll();
        stopShimmer();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-registers as a locale listener through a WeakReference, matching the pruning in
        // onPause.
        NewsLocalePrefs.getInstance(this).listeners.add(new WeakReference(this));
        // The theme is reapplied on every resume, then the adapters are refreshed and auto-scroll
        // is restarted, since onPause cancelled it.
        applyTheme();
        cancelTasks();
        scheduleAutoScroll();
    }

    /**
     * Guard for work that may arrive after the activity has started finishing; scheduleAutoScroll,
     * updateLocationLabel and switchTab return early when it is false.
     */
    public final boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    // ------- Build + styling helpers ------------------------------------

    public final void switchTab(String oldCategory, String newCategory, LinkedHashMap labels, LinkedHashMap indicators, LinkedHashMap backgrounds) {
        // Moves the active-tab styling from oldCategory to newCategory within one row. Nothing
        // changes, the text colours included, unless both indicator views exist.
        if (!isActive()) return;
        int backgroundColor = app.core.ColorUtils.withAlpha(OrbitUtils.getColor3(this), 0.06f);
        boolean allowed = BubbleAnimUtils.animationsEnabled(this);
        View oldIndicator = (View) indicators.get(oldCategory);
        View newIndicator = (View) indicators.get(newCategory);
        View oldBg = (View) backgrounds.get(oldCategory);
        View newBg = (View) backgrounds.get(newCategory);
        TextView oldLabel = (TextView) labels.get(oldCategory);
        TextView newLabel = (TextView) labels.get(newCategory);

        if (oldIndicator != null && newIndicator != null) {
            if (allowed) {
                // The old indicator fades out over 200 ms while the new one starts at alpha 0,
                // becomes visible and fades in; the backgrounds cross-fade between transparent (0)
                // and the 6% tint over the same 200 ms.
                oldIndicator.animate().alpha(0f).setDuration(200L).withEndAction(new ViewAnimationTask(oldIndicator, 2)).start();
                newIndicator.setAlpha(0f);
                newIndicator.setVisibility(View.VISIBLE);
                // The same posted task as in updateTabStyles, given the new label and its
                // indicator.
                if (newLabel != null) newLabel.post(new BackgroundTask2(this, newLabel, newIndicator));
                newIndicator.animate().alpha(1f).setDuration(200L).start();
                if (oldBg != null) animateBackgroundColor(oldBg, backgroundColor, 0);
                if (newBg != null) animateBackgroundColor(newBg, 0, backgroundColor);
            } else {
                // Without animations the same end state is applied immediately: old indicator
                // invisible, new one visible, backgrounds swapped.
                oldIndicator.setVisibility(View.INVISIBLE);
                newIndicator.setVisibility(View.VISIBLE);
                if (newLabel != null) newLabel.post(new BackgroundTask2(this, newLabel, newIndicator));
                if (oldBg != null) oldBg.setBackgroundColor(0);
                if (newBg != null) newBg.setBackgroundColor(backgroundColor);
            }
            if (oldLabel != null) oldLabel.setTextColor(OrbitUtils.getHomeAccentColor(this));
            if (newLabel != null) newLabel.setTextColor(OrbitUtils.getHomeTone(this));
        }
    }

    public final void applyTheme() {
        // Every colour here comes from OrbitUtils; chromeOutline and hairlineDivider are the
        // accent colour at 85% and 22% alpha.
        int accentColor = OrbitUtils.getColor3(this);
        int canvasBg = OrbitUtils.getAccentColor(this);
        int inkColor = OrbitUtils.getHomeTone(this);
        int textColor = OrbitUtils.getHomeAccentColor(this);
        int chromeOutline = app.core.ColorUtils.withAlpha(accentColor, 0.85f);
        int hairlineDivider = app.core.ColorUtils.withAlpha(accentColor, 0.22f);

        View root = this.root;
        if (root != null) root.setBackgroundColor(canvasBg);
        // The window bars take the same canvas colour as the root background.
        getWindow().setStatusBarColor(canvasBg);
        getWindow().setNavigationBarColor(canvasBg);
        // Status + nav bar icon polarity follows the current palette.
        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            int sdkInt = Build.VERSION.SDK_INT;
            // Icon polarity goes through the insets controller, which picks its API-level
            // implementation itself.
            WindowInsetsControllerCompat barsController = WindowCompat.getInsetsController(window, decorView);
            // Light-bar appearance, meaning dark bar icons, is on when OrbitUtils.isToneTwo is
            // true. Any exception is logged as a warning, and the rest of the theme still applies.
            boolean lightBars = OrbitUtils.isToneTwo(this);
            barsController.setAppearanceLightStatusBars(lightBars);
            barsController.setAppearanceLightNavigationBars(lightBars);
        } catch (Exception e) {
            Log.w("NewsActivity", "system bar polarity failed", e);
        }
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(accentColor);
            refreshLayout.setProgressBackgroundColorSchemeColor(OrbitUtils.getHomeStrokeColor(this));
        }

        if (titleView != null) {
            titleView.setTypeface(OrbitUtils.getAppTypeface(this));
            titleView.setTextColor(app.core.ColorUtils.withAlpha(inkColor, 0.6f));
        }
        if (locationView != null) {
            locationView.setTypeface(OrbitUtils.getAppTypeface(this));
            locationView.setTextColor(textColor);
        }
        if (statusView != null) {
            statusView.setTypeface(OrbitUtils.getAppTypeface(this));
            statusView.setTextColor(app.core.ColorUtils.withAlpha(textColor, 0.8f));
        }
        if (footerText != null) {
            footerText.setTypeface(OrbitUtils.getAppTypeface(this));
            footerText.setTextColor(app.core.ColorUtils.withAlpha(accentColor, 0.7f));
        }
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
        }

        if (errorText != null) {
            errorText.setTypeface(OrbitUtils.getAppTypeface(this));
            errorText.setTextColor(app.core.ColorUtils.withAlpha(inkColor, 0.6f));
        }
        if (retryButton != null) {
            retryButton.setTypeface(OrbitUtils.getAppTypeface(this));
            retryButton.setTextColor(accentColor);
            GradientDrawable bg = new GradientDrawable();
            // The retry button becomes a pill: corner radius 18 dp, fill at 13% and stroke at 55%
            // of the accent. The stroke is one dp in pixels, never below 1; at density 0.4,
            // rounding gives 0 and max lifts it to 1.
            bg.setCornerRadius(densityPx * 18.0F);
            bg.setColor(app.core.ColorUtils.withAlpha(accentColor, 0.13f));
            bg.setStroke(Math.max(1, Math.round(densityPx)), app.core.ColorUtils.withAlpha(accentColor, 0.55f));
            retryButton.setBackground(bg);
        }

        if (sectionTitle != null) {
            sectionTitle.setTypeface(OrbitUtils.getAppTypeface(this));
            sectionTitle.setTextColor(chromeOutline);
        }
        if (relatedTitle != null) {
            relatedTitle.setTypeface(OrbitUtils.getAppTypeface(this));
            relatedTitle.setTextColor(chromeOutline);
        }
        if (tabDivider != null) tabDivider.setBackgroundColor(hairlineDivider);
        if (listDivider != null) listDivider.setBackgroundColor(hairlineDivider);
        if (headerBackground != null) headerBackground.setBackgroundColor(canvasBg);

        // Tabs are restyled last, with the same palette as the header.
        updateTabStyles(primaryTabLabels, primaryTabIndicators, primaryTabBackgrounds);
        updateTabStyles(secondaryTabLabels, secondaryTabIndicators, secondaryTabBackgrounds);
    }

    /**
     * Replaces the three item lists with the partition in feed, resets the carousel to page 0 and
     * rebuilds its indicator dots, then refreshes all adapters and restarts auto-scroll.
     */
    public final void applyResult(ComicBackground feed) {
        ArrayList comicList = carouselItems;
        comicList.clear();
        comicList.addAll((ArrayList) feed.carouselItems);
        ArrayList listItems = this.listItems;
        listItems.clear();
        listItems.addAll((ArrayList) feed.listItems);
        ArrayList gridItems = this.gridItems;
        gridItems.clear();
        gridItems.addAll((ArrayList) feed.gridItems);
        carouselAdapter.refresh();

        ViewPager2 pager = carousel;
        // false jumps without a page animation, so every new result starts at its first story.
        pager.setCurrentItem(0, false);

        // No carousel items hides both the pager and the dots; a single item shows the pager but
        // no dots.
        if (comicList.isEmpty()) {
            carousel.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        } else {
            carousel.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(comicList.size() > 1 ? View.VISIBLE : View.GONE);

            int count = comicList.size();

            if (indicatorLayout != null) {
                int color = OrbitUtils.getColor3(this);

                // The active dot is 6 dp and inactive dots 4 dp; each dot after the first gets a
                // start margin of 8 dp minus half the size difference. At density 2 that is 12 px
                // and 8 px dots with a margin of 16 − (12 − 8)/2 = 14 px.
                int activeDp = dp(6);
                int inactiveDp = dp(4);
                int spacingDp = dp(8);

                indicatorLayout.removeAllViews();
                ArrayList indicatorDots = this.indicatorDots;
                indicatorDots.clear();

                for (int i = 0; i < count; i++) {
                    View dot = new View(this);
                    GradientDrawable bg = g_2.m(1);
                    // Only the first dot is drawn in the active colour, color3; the rest use the
                    // accent colour at 35% alpha.
                    bg.setColor(i == 0 ? color : app.core.ColorUtils.withAlpha(OrbitUtils.getHomeAccentColor(this), 0.35f));
                    dot.setBackground(bg);

                    int size = (i == 0) ? activeDp : inactiveDp;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    if (i > 0) lp.setMarginStart(spacingDp - (activeDp - inactiveDp) / 2);
                    dot.setLayoutParams(lp);
                    indicatorLayout.addView(dot);
                    indicatorDots.add(dot);
                }
            }
        }

        primaryAdapter.refresh();

        // The related stories column is hidden when the list part of the partition is empty.
        relatedContainer.setVisibility(listItems.isEmpty() ? View.GONE : View.VISIBLE);

        secondaryAdapter.refresh();

        // Auto-scroll restarts after the refresh, so the 5 s delay counts from the new content and
        // the two-item minimum checks the new carousel count.
        cancelAutoScroll();
        scheduleAutoScroll();
    }

    /**
     * Clears the row and all three maps before rebuilding, so a second call replaces the tabs
     * instead of adding another set. One tab is added per entry of NewsCategories.ORDER, in that
     * order, and each map is keyed by category.
     */
    public final void buildTabs(LinearLayout tabRow, LinkedHashMap labels, LinkedHashMap indicators, LinkedHashMap backgrounds) {
        int horizontalPadding = dp(16);
        int indicatorThickness = dp(3);
        tabRow.removeAllViews();
        labels.clear();
        indicators.clear();
        backgrounds.clear();

        for (String category : (List<String>) NewsCategories.ORDER) {

            // Tab container: vertical LinearLayout (label + indicator).
            LinearLayout tab = new LinearLayout(this);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.BOTTOM);
            tab.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tab.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setClickable(true);
            tab.setFocusable(true);

            // Category label
            TextView label = new TextView(this);
            // setTextSize with a bare float uses sp, and letter spacing is in ems, so labels are
            // 11 sp with 0.12 em tracking.
            label.setTextSize(11.0F);
            label.setLetterSpacing(0.12f);
            label.setText(getCategoryLabel(category));
            LinearLayout.LayoutParams lblLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lblLp.bottomMargin = dp(4);
            label.setLayoutParams(lblLp);

            // Indicator line — 0 width, 3dp height, styled by updateTabStyles
            View indicator = new View(this);
            // Zero width and 3 dp height; updateTabStyles and switchTab manage its visibility and
            // colour.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, indicatorThickness));
            tab.addView(label);
            tab.addView(indicator);

            tabRow.addView(tab);

            labels.put(category, label);
            indicators.put(category, indicator);
            // The tab container itself is stored as the background view that updateTabStyles and
            // switchTab tint.
            backgrounds.put(category, tab);

            // Each tab's click listener carries that tab's category key.
            tab.setOnClickListener(new ActionClickListener2(this, 13, category));
        }

        // Styles the new tabs straight away, marking the one that matches currentCategory as
        // active.
        updateTabStyles(labels, indicators, backgrounds);
    }

    /**
     * Converts dp to whole pixels by rounding, e.g. 16 dp at density 2.625 gives 42 px.
     */
    public final int dp(int dp) { return Math.round(dp * densityPx); }
}
