/*
 * Groups many small launcher jobs into one Runnable type so that a single class can be posted to
 * handlers, views or executors. These jobs include search filtering, context menus for the drawer
 * and search, voice assistant launch, widget theming, long-press handoff and timed refreshes. A
 * caller builds it with a kind and usually a payload, then posts it, and run() reads both fields
 * each time it executes. Repeating kinds reschedule themselves through a handler or view reached
 * from the payload, and a loop ends when a run returns without reposting. Several cases read
 * static state on the fragment classes directly, such as query strings, the contact cache and the
 * search EditText.
 */
package app.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Worker;

import app.icon.DragListener;
import app.icon.GridItemView;
import app.icon.HomeGridItem;
import app.icon.ItemFilter;
import app.launcher.recent.AssistLauncher;
import app.launcher.recent.ContextMenuItem;
import app.launcher.recent.ItemInfo;
import app.orbit.ui.TopWidgetFragment;
import app.evviro.callbacks.UiTaskRunnable;
import app.aurora.ParallaxEngine;
import app.pager.HomePager;
import app.pulse.controls.SettingsSearchIndex;
import orbit.timezone.TimeZonePicker;
import app.widget.LauncherWidgetHostView;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.ClockGearsView;
import zennotec.launcher.evviro.ui.orbitwidgets.DualClockArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.SunMoonPathView;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

/**
 * Runs one of several unrelated UI or background jobs, picked by taskKind. The type of payload
 * depends on the kind, and a mismatched payload fails with a ClassCastException when run. Kinds 9,
 * 10, 15, 16, 17 and 27 post this same instance again, so one object serves as a repeating
 * loop until its stop condition holds.
 */
public final class DispatchRunnable2 implements Runnable {

    /**
     * Fixed at construction and used only as the switch key in run(), so one instance always
     * performs the same job.
     */
    public final int taskKind;
    /**
     * Public and mutable, and cast to a different type in each case. With the one-argument
     * constructor it stays null, and every case except 2 would then throw a NullPointerException
     * when it dereferences the payload.
     */
    public Object payload;

    /**
     * Leaves payload null, so this constructor only suits kinds that tolerate a null payload, such
     * as kind 2.
     */
    public DispatchRunnable2(int kind) {
        this.taskKind = kind;
    }

    public DispatchRunnable2(int kind, Object value) {
        this.taskKind = kind;
        this.payload = value;
    }

    /**
     * Runs on whatever thread executed the post. The UI cases assume the main thread, and case 27
     * runs on the thread of the engine's handler.
     */
    @Override
    public final void run() {
        // Any kind not listed here, including a negative one, does nothing.
        switch (this.taskKind) {
            // Builds and shows a context menu for the current drawer search. It needs both the
            // fragment's activity and the static search query, and otherwise does nothing.
            case 0: {
                if (((AppDrawerFragment) this.payload).getActivity() != null && AppDrawerFragment.searchQuery != null) {
                    ArrayList menuItems = com.bumptech.glide.c_2.I(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.searchQuery, AppDrawerFragment.sortOrder);
                    menuItems.add(com.bumptech.glide.c_2.a(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.searchQuery, AppDrawerFragment.sortOrder, AppDrawerFragment.lastQuery));
                    Context activity = ((AppDrawerFragment) this.payload).getActivity();
                    // Appends one extra menu entry whose action is a UiTaskRunnable of kind 13
                    // carrying the current search query. The resource ids are passed through as
                    // given.
                    menuItems.add(new ContextMenuItem(2131231302, activity.getString(2131953751), new UiTaskRunnable(activity, 13, AppDrawerFragment.searchQuery), true));
                    com.bumptech.glide.c_2.H(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.panelLayout, AppDrawerFragment.searchQuery, AppDrawerFragment.lastQuery, menuItems, true);
                    break;
                }
                break;
            }

            // Reacts to the freeform home page after a change. It strips hidden apps from the page
            // and, if a style refresh was requested, restyles every cell.
            case 1: {
                // The flag is read and cleared before the isAdded check, so a pending refresh is
                // consumed even when the fragment is detached and nothing is redrawn.
                boolean pendingRefresh = ((FreeformFragment) this.payload).smallScreen;
                ((FreeformFragment) this.payload).smallScreen = false;
                if (((FreeformFragment) this.payload).isAdded() && ((FreeformFragment) this.payload).gridLayout != null) {
                    Context ctx = ((FreeformFragment) this.payload).getContext();
                    boolean changed = false;
                    if (ctx != null && !((FreeformFragment) this.payload).items.isEmpty()) {
                        HashSet hiddenApps = OrbitUtils.getHiddenAppSet(ctx);
                        // Removal, saving and rebuilding only happen when the hidden set is
                        // non-empty and at least one item actually matched the filter.
                        if (!hiddenApps.isEmpty()
                                && HomeGridItem.removeMatching(((FreeformFragment) this.payload).items, new ItemFilter(1, hiddenApps))) {
                            ((FreeformFragment) this.payload).savePage();
                            if (((FreeformFragment) this.payload).previewOverlay != null) {
                                ((FreeformFragment) this.payload).previewOverlay.dismiss();
                            }
                            ((FreeformFragment) this.payload).rebuildItems();
                            View view = ((FreeformFragment) this.payload).gridLayout;
                            if (view != null) {
                                // The follow-up action is posted rather than called, so it runs
                                // after the rebuilt grid has had a chance to lay out.
                                view.post(new FragmentAction((FreeformFragment) this.payload, 2));
                            }
                            changed = true;
                        }
                    }

                    // A requested refresh restyles the grid and then updates the empty state.
                    // Without a refresh, updateEmptyState runs here only if nothing was removed,
                    // because the removal path already posted its own follow-up.
                    if (pendingRefresh) {
                        if (((FreeformFragment) this.payload).gridLayout != null && ((FreeformFragment) this.payload).getContext() != null) {
                            ((FreeformFragment) this.payload).gridLayout.setEmptyCellHintColor(OrbitUtils.getColor3(((FreeformFragment) this.payload).requireContext()));
                            ((FreeformFragment) this.payload).applyTextStyle();
                            if (((FreeformFragment) this.payload).placeholderView != null) {
                                ((FreeformFragment) this.payload).styleCard(((FreeformFragment) this.payload).placeholderView);
                            }

                            if (((FreeformFragment) this.payload).slotChrome != null) {
                                ((FreeformFragment) this.payload).slotChrome.invalidate();
                                ((FreeformFragment) this.payload).slotChrome.applyTint(((FreeformFragment) this.payload).requireContext());
                            }

                            Context ctx2 = ((FreeformFragment) this.payload).getContext();
                            if (ctx2 != null && ((FreeformFragment) this.payload).wallpaperView != null) {
                                ((FreeformFragment) this.payload).wallpaperView.applyColors(OrbitUtils.getColor3(ctx2), OrbitUtils.getColor4Text(ctx2));
                            }

                            // Each GridItemView child redraws its background with the new colors,
                            // and other child types are left as they are.
                            for (int i = 0; i < ((FreeformFragment) this.payload).gridLayout.getChildCount(); i++) {
                                View child = ((FreeformFragment) this.payload).gridLayout.getChildAt(i);
                                if (child instanceof GridItemView) {
                                    GridItemView item = (GridItemView) child;
                                    item.setupBackground(item.getContext());
                                }
                            }

                            ((FreeformFragment) this.payload).updateEmptyState();
                        }
                    } else if (!changed) {
                        ((FreeformFragment) this.payload).updateEmptyState();
                    }
                }
                break;
            }

            // Makes the view visible (0 is View.VISIBLE) and tags it with a marker string. A null
            // payload is ignored.
            case 2: {
                View view = (View) this.payload;
                if (view != null) {
                    view.setVisibility(0);
                    view.setTag("HOME_APPS_STILL_TAG");
                }
                break;
            }

            // Opens the dialer screen from the activity passed as payload.
            case 3: {
                ((FragmentActivity) this.payload).startActivity(new Intent((FragmentActivity) this.payload, DialerActivity.class));
                break;
            }

            case 4: {
                // The payload is a UiThreadTask, and its owner's target is the search fragment
                // whose results are rebuilt here.
                SearchFragment fragment = (SearchFragment) ((UiThreadTask) this.payload).owner.target;
                // Uses the trimmed length, so a blank or whitespace-only query only clears the
                // three result lists and skips everything below.
                int queryLen = SearchFragment.searchEditText.getText().toString().trim().length();

                fragment.contactSource.clear();
                fragment.suggestionSource.clear();
                fragment.recentApps.clear();

                if (queryLen > 0) {
                    String query = SearchFragment.searchEditText.getText().toString();
                    if (fragment.contactSearchEnabled) {
                        ArrayList contacts = SearchFragment.contactResultsCache;

                        for (int i = 0; i < contacts.size(); i++) {
                            ItemInfo contact = (ItemInfo) contacts.get(i);
                            if (contact.title != null && query != null) {
                                String title = contact.title.toLowerCase();
                                String q = query.toLowerCase();
                                String[] titleWords = title.split(" ");

                                // Short queries only match the first word; longer ones any word or substring.
                                boolean hasInitialMatch = false;
                                // Example: the query "jo" matches "John Smith" but not "Mary
                                // Jones". The query "mit" matches "John Smith" through the
                                // substring test, since in this branch the length check is always
                                // true.
                                if (q.length() < 3) {
                                    hasInitialMatch = titleWords.length > 0 && titleWords[0].startsWith(q);
                                } else {
                                    for (int j = 0; j < titleWords.length; j++) {
                                        if (titleWords[j].startsWith(q) || q.length() > 2 && title.contains(q)) {
                                            hasInitialMatch = true;
                                            break;
                                        }
                                    }
                                }

                                if (hasInitialMatch) {
                                    fragment.recentApps.add(contact);
                                }
                            }
                        }

                        if (!fragment.recentApps.isEmpty()) {
                            // Collections.sort is stable, so after three passes the list is
                            // ordered by comparator 5, with ties ordered by 4 and then by 3.
                            Collections.sort(fragment.recentApps, new SortComparator(3));
                            Collections.sort(fragment.recentApps, new SortComparator(4));
                            Collections.sort(fragment.recentApps, new SortComparator(5));
                            // Uses the untrimmed query length. Example: "ann" matching 8 contacts
                            // keeps only the first 5 after sorting, while "anna" keeps all 8.
                            if (query.length() <= 3 && fragment.recentApps.size() > 5) {
                                fragment.recentApps.subList(5, fragment.recentApps.size()).clear();
                            }
                        }
                    }

                    boolean hasContacts = !fragment.recentApps.isEmpty();
                    // 0 and 8 are View.VISIBLE and View.GONE, so the recent title and section
                    // appear only when at least one contact matched.
                    int visibility = hasContacts ? 0 : 8;
                    fragment.recentTitle.setVisibility(visibility);
                    fragment.recentSection.setVisibility(visibility);
                    fragment.recentAdapter.notifyDataSetChanged();
                    if (fragment.appSearchEnabled) {
                        for (int i = 0; i < fragment.suggestions.size(); i++) {
                            AppListLoader appInfo = (AppListLoader) fragment.suggestions.get(i);
                            boolean emptyTemp = fragment.suggestionSource.size() == 0;
                            if (emptyTemp) {
                                fragment.suggestionsTitle.setVisibility(8);
                            }
                            if (appInfo.label.toLowerCase().startsWith(query.toLowerCase())) {
                                fragment.suggestionSource.add(appInfo);
                            }
                        }

                        // A second, substring-based pass runs only when fewer than 4 labels
                        // matched by prefix. Example: with 2 prefix hits, any label containing the
                        // query elsewhere is added, and contains() skips apps already present.
                        if (fragment.suggestionSource.size() < 4) {
                            for (int i = 0; i < fragment.suggestions.size(); i++) {
                                AppListLoader appInfo = (AppListLoader) fragment.suggestions.get(i);
                                if (appInfo.label.toLowerCase().contains(query.toLowerCase()) && !fragment.suggestionSource.contains(appInfo)) {
                                    fragment.suggestionSource.add(appInfo);
                                }
                            }
                        }

                        // Reset to 3 on every query change before updateSuggestions rebuilds the
                        // visible list.
                        fragment.suggestionLimit = 3;
                        fragment.updateSuggestions();
                        if (fragment.suggestionSource.size() > 0) {
                            fragment.suggestionsTitle.setVisibility(0);
                        }
                    }

                    fragment.appResults.clear();
                    fragment.maxAppsShown = 3;
                    String searchText = query == null ? "" : query.trim();
                    // Settings results are added only for trimmed queries of at least 2 characters
                    // and only while the preference is on, which it is by default.
                    if (fragment.context != null && searchText.length() >= 2
                            && MainActivity.getPrefs(fragment.context).getBoolean("settings_in_search", true)) {
                        fragment.appResults.addAll(SettingsSearchIndex.search(30, fragment.context, searchText));
                    }

                    fragment.updateAppsSection();
                    if (fragment.context != null && !TextUtils.isEmpty(query.trim())) {
                        if (!MainActivity.getPrefs(fragment.context).getBoolean("auto_correct_suggestions_enabled", true)) {
                            fragment.contactsSection.setVisibility(8);
                            fragment.contactSource.clear();
                            fragment.contactsAdapter.notifyDataSetChanged();
                        } else {
                            // Each query that reaches this point increments the fragment's index.
                            // The new value travels with the query into the background task
                            // started by AsyncTask.execute.
                            int idx = ++fragment.selectedIndex;
                            AsyncTask.execute(new DeferredTask(fragment, query, idx, 0));
                        }
                    } else {
                        fragment.contactsSection.setVisibility(8);
                    }
                }
                break;
            }

            // Does for the search fragment's dropdown what case 0 does for the drawer, using the
            // search fragment's static query fields. It requires a context, an activity and a
            // non-null lastQuery.
            case 5: {
                if (((SearchFragment) this.payload).context != null && ((SearchFragment) this.payload).getActivity() != null
                        && SearchFragment.lastQuery != null) {
                    ArrayList menuItems = com.bumptech.glide.c_2.I(((SearchFragment) this.payload).getActivity(), SearchFragment.lastQuery, SearchFragment.currentQuery);
                    menuItems.add(com.bumptech.glide.c_2.a(((SearchFragment) this.payload).getActivity(), SearchFragment.lastQuery, SearchFragment.currentQuery, SearchFragment.pendingQuery));
                    Context activity = ((SearchFragment) this.payload).getActivity();
                    menuItems.add(
                            new ContextMenuItem(
                                    2131231302,
                                    activity.getString(2131953751),
                                    new UiTaskRunnable(activity, 13, SearchFragment.lastQuery),
                                    true
                            )
                    );
                    com.bumptech.glide.c_2.H(
                            ((SearchFragment) this.payload).getActivity(),
                            SearchFragment.searchDropdown,
                            SearchFragment.lastQuery,
                            SearchFragment.pendingQuery,
                            menuItems,
                            true
                    );
                }
                break;
            }

            case 6: {
                ClickActionListener listener = (ClickActionListener) this.payload;
                // Animates the mic icon back to full size on both axes before the launch attempts
                // start.
                listener.owner.micIcon.animate().scaleY(1.0F);
                listener.owner.micIcon.animate().scaleX(1.0F);
                Context context = listener.owner.context;

                // Try common assistant intents, then fallbacks.
                if (!AssistLauncher.startIntentSafely(context, new Intent("android.intent.action.VOICE_ASSIST"))
                        && !AssistLauncher.startIntentSafely(context, new Intent(Intent.ACTION_ASSIST))) {
                    // Each later fallback is tried only if every earlier attempt reported failure,
                    // because the && chain stops at the first launch that succeeds.
                    ComponentName assistant = AssistLauncher.getAssistant(context);
                    if ((assistant == null || !AssistLauncher.startIntentSafely(context,
                            new Intent(Intent.ACTION_MAIN).setComponent(assistant).addFlags(268435456)))
                            && !AssistLauncher.launchPackage(context, "com.google.android.googlequicksearchbox")
                            && !AssistLauncher.launchPackage(context, "com.samsung.android.bixby.agent")
                            && !AssistLauncher.launchPackage(context, "com.samsung.android.app.spage")
                            && !AssistLauncher.launchPackage(context, "com.huawei.intelligent")) {
                        Intent recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        if (!TextUtils.isEmpty(""))
                            recognizeIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");

                        // Speech recognition is tried before a web search. If both fail, the user
                        // sees a toast and is sent to the voice input settings, and the result of
                        // that last attempt is not checked.
                        if (!AssistLauncher.startIntentSafely(context, recognizeIntent)
                                && !AssistLauncher.startIntentSafely(context, new Intent(Intent.ACTION_WEB_SEARCH))) {
                            Toast.makeText(context, "No voice assistant available on this device.", Toast.LENGTH_SHORT).show();
                            AssistLauncher.startIntentSafely(context, new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS));
                        }
                    }
                }
                break;
            }

            case 7: {
                WidgetPageFragment w = (WidgetPageFragment) this.payload;
                if (w.context != null && w.isAdded()) {
                    // With a theme active, ThemeManager applies it to the widgets. Without one,
                    // only the tint is reapplied, and only if slotChrome exists. If there is no
                    // theme and no slotChrome, nothing changes.
                    if (ThemeManager.getInstance(w.context).isThemeActive()) {
                        ThemeManager.getInstance(w.context).applyWidgetsTheme(w, null);
                        w.applyTheme();
                        if (w.widgetAdapter != null) w.widgetAdapter.notifyDataSetChanged();
                    } else if (w.slotChrome != null) {
                        w.slotChrome.applyTint(w.context);
                        w.applyTheme();
                        if (w.widgetAdapter != null) w.widgetAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case 8: {
                // Long press fired: restore scale and hand the item to the listener.
                GridItemView gridItemView = (GridItemView) this.payload;
                // pressed is cleared and intercepted is set before the listener runs, so the view
                // stops treating the gesture as a tap. The press coordinates saved at touch-down
                // are passed along.
                gridItemView.pressed = false;
                gridItemView.intercepted = true;
                gridItemView.performHapticFeedback(0);
                gridItemView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).start();
                DragListener l = gridItemView.longPressListener;
                if (l != null) {
                    l.onItemDropped(gridItemView.boundItem, gridItemView, gridItemView.downX, gridItemView.downY);
                }
                break;
            }

            case 9: {
                MediaWidgetActivity m = (MediaWidgetActivity) this.payload;
                m.updateProgress();
                // Reposts itself every second with no stop check in this case, so updates continue
                // for as long as the runnable stays queued on that handler.
                m.handler.postDelayed(this, 1000L);
                break;
            }

            case 10: {
                NewsActivity n = (NewsActivity) this.payload;
                if (n.carousel != null && n.carouselAdapter != null) {
                    int count = n.carouselAdapter.items.size();
                    // With fewer than 2 items, or with the carousel or adapter missing, the loop
                    // stops because nothing is reposted.
                    if (count >= 2) {
                        int cur = n.carousel.getCurrentItem();
                        // Wraps around to the first page. Example: with count 3 and current page
                        // 2, (2 + 1) % 3 moves the carousel to page 0.
                        n.carousel.setCurrentItem((cur + 1) % count, true);
                        n.mainHandler.postDelayed(this, 5000L);
                    }
                }
                break;
            }

            case 15: {
                ClockGearsView gears = (ClockGearsView) this.payload;
                // Redraws at 66 ms intervals, roughly 15 frames per second, and stops once running
                // becomes false.
                if (gears.running) {
                    gears.invalidate();
                    gears.postDelayed(this, 66L);
                }
                break;
            }

            case 16: {
                TopWidgetFragment t = (TopWidgetFragment) this.payload;
                if (t.isAdded()) {
                    // While the fragment is attached, the one-second loop keeps running even when
                    // the home page is hidden. Only the clock and view updates are skipped.
                    if (OrbitUtils.homePageVisible) {
                        TopWidgetFragment.updateClockText(t.requireContext());
                        SunMoonPathView s = t.sunMoonPath;
                        if (s != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Fields 11 and 12 are Calendar.HOUR_OF_DAY and MINUTE, which gives
                            // the minute of the day. Example: 14:05 is 14*60 + 5 = 845, and the
                            // path redraws only when that differs from the view's stored minute.
                            int hourMinutes = calendar.get(11) * 60;
                            if (calendar.get(12) + hourMinutes != s.currentMinute) {
                                s.invalidate();
                            }
                        }

                        DualClockArcView arc = t.dualClockArc;
                        // Dividing epoch milliseconds by 60000 gives a whole-minute count, so the
                        // arc refreshes at most once per minute, and only while it is shown.
                        if (arc != null && arc.isShown() && System.currentTimeMillis() / 60000L != arc.lastMinute) {
                            arc.refreshTimes();
                        }
                    }

                    // Reposting after the updates keeps the interval near one second. Detaching
                    // the fragment ends the loop on the next tick.
                    t.handler.postDelayed(this, 1000L);
                }
                break;
            }

            case 17: {
                TimeZonePicker picker = (TimeZonePicker) this.payload;
                if (picker.showing) {
                    PagesAdapter adapter = picker.adapter;
                    if (adapter != null) {
                        int size = adapter.items.size();
                        adapter.notifyItemRangeChanged(0, size);
                        // Fire again just after the next minute boundary.
                        long millisUntilNextMinute = 60050L - System.currentTimeMillis() % 60000L;
                        picker.handler.postDelayed(this, millisUntilNextMinute);
                    }
                }
                break;
            }

            case 20: {
                HomePager p = (HomePager) this.payload;
                // The scroll state is set to 0 before onScrollSettled runs, so the callback
                // already sees the pager at rest.
                p.setScrollState(0);
                p.onScrollSettled();
                break;
            }

            case 23: {
                OrbitNotificationListenerService ns = (OrbitNotificationListenerService) this.payload;
                Object lock = ns.lock;
                // Holding ns.lock makes the hash comparison and the field writes one step with
                // respect to any other block synchronized on the same object.
                synchronized (lock) {
                    ns.updatePending = false;
                    // updatePending is always cleared. The publish call and the stored hash only
                    // change when the pending hash differs from the last published one.
                    if (ns.pendingHash != ns.lastHash) {
                        com.google.android.gms.internal.play_billing.i.y(ns.getApplicationContext());
                        // elapsedRealtime is monotonic, so the recorded publish time is unaffected
                        // by changes to the wall clock.
                        ns.lastPublishTime = SystemClock.elapsedRealtime();
                        ns.lastHash = ns.pendingHash;
                    }
                }
                break;
            }

            case 25: {
                LauncherWidgetHostView host = (LauncherWidgetHostView) this.payload;
                // Marks the host as long-pressed and gives haptic feedback before calling any
                // listener. The listener's boolean result is ignored.
                host.longPressed = true;
                host.performHapticFeedback(0);
                View.OnLongClickListener longClickListener = host.longClickListener;
                if (longClickListener != null) {
                    longClickListener.onLongClick(host);
                }
                break;
            }

            case 27: {
                ParallaxEngine engine = (ParallaxEngine) this.payload;
                SurfaceHolder holder = engine.getSurfaceHolder();
                Canvas canvas = null;
                if (holder != null) {
                    try {
                        // lockCanvas can return null when the surface is not ready, and in that
                        // case the frame is skipped but the loop still continues below.
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            engine.state.drawFrame(canvas);
                        }
                    } finally {
                        // The unlock runs in finally, so the canvas is released and posted even if
                        // drawFrame throws. Exceptions from the unlock itself are swallowed.
                        if (canvas != null) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (Exception ignored) {
                                // ignored
                            }
                        }
                    }
                }

                // Repeats every 16 ms, about 60 frames per second, while the engine is visible,
                // even if no holder was available this time. Visibility turning false ends the
                // loop.
                if (engine.visible) {
                    engine.handler.postDelayed(this, 16L);
                }
                break;
            }
        }
    }
}
