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

import app.arc.ArcController;
import app.core.TriggerCallback;
import app.drag.DragHelper;
import app.icon.DragListener;
import app.icon.GridItemView;
import app.icon.HomeGridItem;
import app.icon.ItemFilter;
import app.launcher.recent.AssistLauncher;
import app.launcher.recent.ContextMenuItem;
import app.launcher.recent.ItemInfo;
import app.measurement.AnalyticsTask;
import app.measurement.AppIdentity;
import app.measurement.ConsentManager;
import app.measurement.DataSync;
import app.measurement.EventProcessor;
import app.measurement.FeatureFlags;
import app.measurement.FlagDef;
import app.measurement.LongPref;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementContext;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementUtils;
import app.measurement.ReferrerHelper;
import app.measurement.ReportBuilder;
import app.measurement.SampleParams;
import app.measurement.ScreenTracker;
import app.measurement.ServiceProvider;
import app.measurement.ServiceTask;
import app.measurement.SessionTracker;
import app.measurement.StorageHelper;
import app.measurement.ThreadTask;
import app.measurement.TriggerManager;
import app.measurement.WrapperHolder;
import app.orbit.ui.TopWidgetFragment;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.UiTaskRunnableHolder;
import app.aurora.ParallaxEngine;
import app.launcher.util.SuccessResult;
import app.pager.HomePager;
import app.pulse.controls.SettingsSearchIndex;
import app.scroll.AutoScroller;
import app.scroll.ScrollAnimator;
import app.startup.StartupConfig;
import app.support.MeasurementAccess;
import app.tasks.TaskQueue;
import app.tasks.TaskSource;
import orbit.timezone.TimeZonePicker;
import app.wakelock.WakeLockWrapper;
import app.widget.LauncherWidgetHostView;
import app.sheet.SettleHelper;
import app.color2.AppInfoItem;
import app.color2.OrbitUtils;
import app.launcher.util.Checks;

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
 * 10, 15, 16, 17, 27 and 28 post this same instance again, so one object serves as a repeating
 * loop until its stop condition holds.
 */
public final class DispatchRunnable2 implements Runnable {

    public final int taskKind;
    public Object payload;

    /**
     * Leaves payload null. Of the kinds shown, only kind 2 checks for a null payload.
     */
    public DispatchRunnable2(int kind) {
        this.taskKind = kind;
    }

    public DispatchRunnable2(int kind, Object value) {
        this.taskKind = kind;
        this.payload = value;
    }

    /**
     * The boolean is not used. This form always builds a kind 11 task.
     */
    public DispatchRunnable2(WrapperHolder holder, boolean ignored) {
        this.taskKind = 11;
        this.payload = holder;
    }

    /**
     * The startup config is not stored. This form always builds a kind 13 task, with the manager
     * as payload.
     */
    public DispatchRunnable2(TriggerManager manager, StartupConfig startupConfig) {
        this.taskKind = 13;
        this.payload = manager;
    }

    @Override
    public final void run() {
        // Any kind not listed here, including a negative one, falls to the default branch, which
        // treats payload as a DragHelper.
        switch (this.taskKind) {
            case 0: {
                if (((AppDrawerFragment) this.payload).getActivity() != null && AppDrawerFragment.searchQuery != null) {
                    ArrayList menuItems = com.bumptech.glide.c_2.I(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.searchQuery, AppDrawerFragment.sortOrder);
                    menuItems.add(com.bumptech.glide.c_2.a(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.searchQuery, AppDrawerFragment.sortOrder, AppDrawerFragment.lastQuery));
                    Context activity = ((AppDrawerFragment) this.payload).getActivity();
                    menuItems.add(new ContextMenuItem(2131231302, activity.getString(2131953751), new UiTaskRunnable(activity, 13, AppDrawerFragment.searchQuery), true));
                    com.bumptech.glide.c_2.H(((AppDrawerFragment) this.payload).getActivity(), AppDrawerFragment.panelLayout, AppDrawerFragment.searchQuery, AppDrawerFragment.lastQuery, menuItems, true);
                    break;
                }
                break;
            }

            case 1: {
                // The flag is read and cleared before the isAdded check. A refresh requested while
                // the fragment is detached is therefore dropped, not retried later.
                boolean pendingRefresh = ((FreeformFragment) this.payload).pendingRefresh;
                ((FreeformFragment) this.payload).pendingRefresh = false;
                if (((FreeformFragment) this.payload).isAdded() && ((FreeformFragment) this.payload).gridView != null) {
                    Context ctx = ((FreeformFragment) this.payload).getContext();
                    boolean changed = false;
                    if (ctx != null && !((FreeformFragment) this.payload).items.isEmpty()) {
                        HashSet hiddenApps = OrbitUtils.getHiddenAppSet(ctx);
                        // Nothing is persisted or reloaded unless at least one item actually
                        // matched the hidden set and was removed.
                        if (!hiddenApps.isEmpty()
                                && HomeGridItem.removeMatching(((FreeformFragment) this.payload).items, new ItemFilter(1, hiddenApps))) {
                            ((FreeformFragment) this.payload).persistItems();
                            if (((FreeformFragment) this.payload).bubbleMenu != null) {
                                ((FreeformFragment) this.payload).bubbleMenu.dismiss();
                            }
                            ((FreeformFragment) this.payload).reloadItems();
                            View view = ((FreeformFragment) this.payload).gridView;
                            if (view != null) {
                                // Posting runs this on a later turn of the UI thread, after the
                                // current pass is done.
                                view.post(new GridPostRunnable((FreeformFragment) this.payload, 2));
                            }
                            changed = true;
                        }
                    }

                    // updateEmptyState runs at the end of the restyle path, or below when nothing
                    // changed. If items were removed and no refresh was pending, it is not called
                    // here.
                    if (pendingRefresh) {
                        if (((FreeformFragment) this.payload).gridView != null && ((FreeformFragment) this.payload).getContext() != null) {
                            ((FreeformFragment) this.payload).gridView.setEmptyCellHintColor(OrbitUtils.getColor3(((FreeformFragment) this.payload).requireContext()));
                            ((FreeformFragment) this.payload).refreshTextStyle();
                            if (((FreeformFragment) this.payload).placeholder != null) {
                                ((FreeformFragment) this.payload).styleCard(((FreeformFragment) this.payload).placeholder);
                            }

                            if (((FreeformFragment) this.payload).chrome != null) {
                                ((FreeformFragment) this.payload).chrome.invalidate();
                                ((FreeformFragment) this.payload).chrome.applyTint(((FreeformFragment) this.payload).requireContext());
                            }

                            Context ctx2 = ((FreeformFragment) this.payload).getContext();
                            if (ctx2 != null && ((FreeformFragment) this.payload).callback != null) {
                                ((FreeformFragment) this.payload).callback.applyColors(OrbitUtils.getColor3(ctx2), OrbitUtils.getColor4Text(ctx2));
                            }

                            // Only views attached to the grid right now get a new background.
                            for (int i = 0; i < ((FreeformFragment) this.payload).gridView.getChildCount(); i++) {
                                View child = ((FreeformFragment) this.payload).gridView.getChildAt(i);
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

            case 2: {
                View view = (View) this.payload;
                if (view != null) {
                    // 0 is View.VISIBLE.
                    view.setVisibility(0);
                    view.setTag("HOME_APPS_STILL_TAG");
                }
                break;
            }

            case 3: {
                ((FragmentActivity) this.payload).startActivity(new Intent((FragmentActivity) this.payload, DialerActivity.class));
                break;
            }

            case 4: {
                // The fragment is reached through the task owner's payload.
                SearchFragment fragment = (SearchFragment) ((UiThreadTask) this.payload).owner.target;
                // A blank or whitespace-only query only clears the three lists. No view is updated
                // in that case.
                int queryLen = SearchFragment.searchEditText.getText().toString().trim().length();

                fragment.suggestionsTemp.clear();
                fragment.query.clear();
                fragment.phones.clear();

                if (queryLen > 0) {
                    String query = SearchFragment.searchEditText.getText().toString();
                    // Contacts are only searched when privacyEnabled is true. Otherwise the phone
                    // list stays empty.
                    if (fragment.privacyEnabled) {
                        ArrayList contacts = SearchFragment.contacts;

                        for (int i = 0; i < contacts.size(); i++) {
                            ItemInfo contact = (ItemInfo) contacts.get(i);
                            if (contact.title != null && query != null) {
                                String title = contact.title.toLowerCase();
                                String q = query.toLowerCase();
                                String[] titleWords = title.split(" ");

                                // Short queries only match the first word; longer ones any word or substring.
                                boolean hasInitialMatch = false;
                                if (q.length() < 3) {
                                    hasInitialMatch = titleWords.length > 0 && titleWords[0].startsWith(q);
                                } else {
                                    // In this branch q has at least three characters, so a
                                    // substring anywhere in the title also matches. For example,
                                    // "n sm" matches "john smith".
                                    for (int j = 0; j < titleWords.length; j++) {
                                        if (titleWords[j].startsWith(q) || q.length() > 2 && title.contains(q)) {
                                            hasInitialMatch = true;
                                            break;
                                        }
                                    }
                                }

                                if (hasInitialMatch) {
                                    fragment.phones.add(contact);
                                }
                            }
                        }

                        if (!fragment.phones.isEmpty()) {
                            // Collections.sort is stable. The last comparator is therefore the
                            // primary order, and the earlier ones break its ties.
                            Collections.sort(fragment.phones, new SortComparator(3));
                            Collections.sort(fragment.phones, new SortComparator(4));
                            Collections.sort(fragment.phones, new SortComparator(5));
                            // A query of up to three characters, counted untrimmed, keeps at most
                            // the first 5 contacts.
                            if (query.length() <= 3 && fragment.phones.size() > 5) {
                                fragment.phones.subList(5, fragment.phones.size()).clear();
                            }
                        }
                    }

                    boolean hasContacts = !fragment.phones.isEmpty();
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    int visibility = hasContacts ? 0 : 8;
                    fragment.suggestionTitleLabel.setVisibility(visibility);
                    fragment.suggestionHeader.setVisibility(visibility);
                    fragment.suggestionAdapter.refresh();
                    if (fragment.getSuggestionsEnabled) {
                        for (int i = 0; i < fragment.mostRecent.size(); i++) {
                            AppInfoItem appInfo = (AppInfoItem) fragment.mostRecent.get(i);
                            // The history header is hidden while no app has matched yet. It is
                            // shown again below once at least one has.
                            boolean emptyTemp = fragment.query.size() == 0;
                            if (emptyTemp) {
                                fragment.historyHeaderTextView.setVisibility(8);
                            }
                            if (appInfo.label.toLowerCase().startsWith(query.toLowerCase())) {
                                fragment.query.add(appInfo);
                            }
                        }

                        // Prefix matches are added first. Substring matches are only appended when
                        // fewer than 4 prefixes matched, and never twice. For "ca", "Calendar" is
                        // added in the first pass and "Pocket Cast" only in the second.
                        if (fragment.query.size() < 4) {
                            for (int i = 0; i < fragment.mostRecent.size(); i++) {
                                AppInfoItem appInfo = (AppInfoItem) fragment.mostRecent.get(i);
                                if (appInfo.label.toLowerCase().contains(query.toLowerCase()) && !fragment.query.contains(appInfo)) {
                                    fragment.query.add(appInfo);
                                }
                            }
                        }

                        fragment.itemsPadding = 3;
                        fragment.refreshSuggestions();
                        if (fragment.query.size() > 0) {
                            fragment.historyHeaderTextView.setVisibility(0);
                        }
                    }

                    fragment.appsList.clear();
                    fragment.aiIconSet = 3;
                    // Settings results need at least two trimmed characters and the
                    // "settings_in_search" preference, which defaults to true.
                    String searchText = query == null ? "" : query.trim();
                    if (fragment.context != null && searchText.length() >= 2
                            && MainActivity.getPrefs(fragment.context).getBoolean("settings_in_search", true)) {
                        fragment.appsList.addAll(SettingsSearchIndex.search(30, fragment.context, searchText));
                    }

                    fragment.updateAppsSection();
                    if (fragment.context != null && !TextUtils.isEmpty(query.trim())) {
                        if (!MainActivity.getPrefs(fragment.context).getBoolean("auto_correct_suggestions_enabled", true)) {
                            fragment.resultsList.setVisibility(8);
                            fragment.queryList.clear();
                            fragment.listAdapter.refresh();
                        } else {
                            // The incremented value goes to the background lookup, so each lookup
                            // carries a higher number than every earlier one.
                            int idx = ++fragment.selectedIndex;
                            AsyncTask.execute(new DeferredTask(fragment, query, idx, 0));
                        }
                    } else {
                        fragment.resultsList.setVisibility(8);
                    }
                }
                break;
            }

            // Builds the same menu as kind 0, from the list fragment's static query fields. It
            // needs a context, an activity and lastQuery.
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
                listener.owner.micIcon.animate().scaleY(1.0F);
                listener.owner.micIcon.animate().scaleX(1.0F);
                Context context = listener.owner.context;

                // Try common assistant intents, then fallbacks.
                if (!AssistLauncher.startIntentSafely(context, new Intent("android.intent.action.VOICE_ASSIST"))
                        && !AssistLauncher.startIntentSafely(context, new Intent(Intent.ACTION_ASSIST))) {
                    ComponentName assistant = AssistLauncher.getAssistant(context);
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an
                    // activity. Each fallback in this chain is only tried when every earlier
                    // launch failed, and the first one that starts stops the chain.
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

                        if (!AssistLauncher.startIntentSafely(context, recognizeIntent)
                                && !AssistLauncher.startIntentSafely(context, new Intent(Intent.ACTION_WEB_SEARCH))) {
                            // Last resort: show the toast, then try the voice input settings
                            // screen. Whether that screen opens is not checked.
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
                    // With no active theme and no slotChrome, nothing is restyled, and applyTheme
                    // is not called either.
                    if (ThemeManager.getInstance(w.context).isThemeActive()) {
                        ThemeManager.getInstance(w.context).applyWidgetsTheme(w, null);
                        w.applyTheme();
                        if (w.widgetAdapter != null) w.widgetAdapter.refresh();
                    } else if (w.slotChrome != null) {
                        w.slotChrome.applyTint(w.context);
                        w.applyTheme();
                        if (w.widgetAdapter != null) w.widgetAdapter.refresh();
                    }
                }
                break;
            }

            case 8: {
                // Long press fired: restore scale and hand the item to the listener.
                GridItemView gridItemView = (GridItemView) this.payload;
                gridItemView.pressed = false;
                gridItemView.intercepted = true;
                // 0 is HapticFeedbackConstants.LONG_PRESS. The listener receives the coordinates
                // recorded when the press went down.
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
                // Repeats every second with no stop condition here. It ends only when the callback
                // is removed from the handler.
                m.handler.postDelayed(this, 1000L);
                break;
            }

            case 10: {
                NewsActivity n = (NewsActivity) this.payload;
                if (n.carousel != null && n.carouselAdapter != null) {
                    int count = n.carouselAdapter.items.size();
                    // With fewer than two items the task does not post itself again, so the
                    // rotation stops. With 3 items the index goes 0, 1, 2, 0.
                    if (count >= 2) {
                        int cur = n.carousel.getCurrentItem();
                        n.carousel.setCurrentItem((cur + 1) % count, true);
                        n.mainHandler.postDelayed(this, 5000L);
                    }
                }
                break;
            }

            case 11: {
                ((TriggerManager) ((WrapperHolder) this.payload).manager).flush();
                break;
            }

            case 12: {
                AnalyticsTask analyticsTask = (AnalyticsTask) this.payload;
                com.google.android.gms.internal.measurement.I1_2 service = analyticsTask.service;
                ((ReferrerHelper) service.s).checkOnWorkerThread();
                ReferrerHelper helper = (ReferrerHelper) service.s;
                // Must run on the worker thread. The persisted background flag is set before the
                // in-memory one.
                helper.getLogger().debug.log("Application going to the background");
                helper.getPersistedState().backgroundFlag.set(true);
                helper.checkOnWorkerThread();
                helper.inBackground = true;

                MeasurementContext measurementContext = (MeasurementContext) helper.measurementContext;
                if (!measurementContext.config.isServiceProcess()) {
                    boolean updateFirst = measurementContext.config.isEnabled(null, FeatureFlags.UPDATE_SESSION_BEFORE_CANCEL);
                    long timestamp = analyticsTask.timestamp;
                    SessionTracker sessionTracker = helper.sessionTracker;
                    // Both orders run both steps. The flag only decides whether the session is
                    // updated before or after the flush timer is cancelled.
                    if (updateFirst) {
                        sessionTracker.update(false, false, timestamp);
                        sessionTracker.flushTimer.cancel();
                    } else {
                        sessionTracker.flushTimer.cancel();
                        sessionTracker.update(false, false, timestamp);
                    }
                }

                MeasurementLogger logger = helper.getLogger();
                Long backgroundedAt = analyticsTask.backgroundedAt;
                logger.verbose.logValue(backgroundedAt, "Application backgrounded at: timestamp_millis");
                MeasurementConfig config = measurementContext.config;
                FlagDef uploadFlag = FeatureFlags.BACKGROUND_UPLOAD;
                if (config.isEnabled(null, uploadFlag)) {
                    ConsentManager consentManager = helper.getConsentManager();
                    consentManager.checkOnWorkerThread();
                    consentManager.checkInitialized();
                    MeasurementContext consentContext = (MeasurementContext) consentManager.measurementContext;
                    if (consentContext.config.isEnabled(null, uploadFlag)) {
                        ScreenTracker tracker = MeasurementAccess.getScreenTracker(consentContext);
                        // When the screen tracker uses the remote service, the background upload
                        // is only posted if the service version is at least 242600.
                        if (!tracker.usesRemoteService() || tracker.getUtils().getServiceVersion() >= 242600) {
                            ScreenTracker postTracker = MeasurementAccess.getScreenTracker(consentContext);
                            AppIdentity identity = postTracker.buildIdentity(true);
                            postTracker.post(new ServiceTask(postTracker, identity, 2));
                        }
                    }
                }
                break;
            }

            case 13: {
                TriggerManager manager = (TriggerManager) this.payload;
                manager.getScheduler().checkOnWorkerThread();
                // Each component is initialized before it is stored on the manager. The count
                // check below runs only after all of them are stored.
                manager.callback = new TriggerCallback(manager);
                StorageHelper h0 = new StorageHelper(manager);
                h0.initialize();
                manager.storage = h0;
                MeasurementConfig config = manager.getConfig();
                ServiceProvider p1 = manager.provider;
                Checks.checkNotNull(p1);
                config.provider = p1;
                SampleParams adjustableSampleParams = new SampleParams(manager);
                adjustableSampleParams.initialize();
                manager.sampleParams = adjustableSampleParams;
                ReportBuilder reportBuilder = new ReportBuilder(manager);
                reportBuilder.initialize();
                manager.reportBuilder = reportBuilder;
                DataSync dataSync = new DataSync(manager, 1);
                dataSync.initialize();
                manager.dataSync = dataSync;
                EventProcessor eventProcessor = new EventProcessor(manager);
                eventProcessor.initialize();
                manager.eventProcessor = eventProcessor;
                manager.wrapper = new WrapperHolder(manager);
                if (manager.initializedComponents != manager.expectedComponents) {
                    MeasurementLogger logger = manager.getLogger();
                    Integer initializedCount = manager.initializedComponents;
                    Integer expectedCount = manager.expectedComponents;
                    logger.warning.logValues(initializedCount, expectedCount, "Not all upload components initialized");
                }

                // The manager is marked initialized before pruning and the final flush.
                manager.initialized = true;
                manager.getScheduler().checkOnWorkerThread();
                StorageHelper storage = manager.storage;
                TriggerManager.checkStorage(storage);
                storage.pruneExpired();
                StorageHelper checkedStorage = manager.storage;
                TriggerManager.checkStorage(checkedStorage);
                checkedStorage.checkOnWorkerThread();
                checkedStorage.checkInitialized();
                if (checkedStorage.isDatabaseReady()) {
                    FlagDef maxAge = FeatureFlags.TRIGGER_URI_MAX_AGE;
                    // A maximum age of 0 turns pruning off.
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        // Remove trigger URIs older than the configured maximum age.
                        SQLiteDatabase database = checkedStorage.getDatabase();
                        // abs() also deletes rows stamped further ahead of now than the maximum
                        // age. With a maximum age of 86400000, any row more than a day away from
                        // now, in either direction, is removed. Both values are bound as strings,
                        // so the age is cast back to an integer.
                        int deleted = database.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            MeasurementLogger logger = checkedStorage.getLogger();
                            Integer deletedCount = deleted;
                            logger.trace.logValue(deletedCount, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }

                // firstRunTime is only written while it is still 0, so a later run keeps the first
                // value.
                if (manager.sampleParams.firstRunTime.get() == 0L) {
                    LongPref firstRunTime = manager.sampleParams.firstRunTime;
                    firstRunTime.set(System.currentTimeMillis());
                }

                // The flush runs last, after every component is set up and stale rows are pruned.
                manager.flush();
                return;
            }

            case 14: {
                MeasurementContext measurementContext = (MeasurementContext) this.payload;
                MeasurementUtils utils = measurementContext.utils;
                MeasurementContext.checkUtilsReady(utils);
                utils.checkOnWorkerThread();
                // Only an eligibility of exactly 1 starts the consent task. Any other value just
                // logs.
                if (utils.getTriggerEligibility() == 1L) {
                    ConsentManager consentManager = measurementContext.consentManager;
                    MeasurementContext.checkConsentReady(consentManager);
                    ThreadTask task = new ThreadTask(3);
                    task.target = consentManager;
                    // Runs on a new plain thread, not on the worker thread checked above.
                    new Thread(task).start();
                } else {
                    MeasurementLogger logger = measurementContext.logger;
                    MeasurementContext.checkLoggerReady(logger);
                    logger.info.log("registerTrigger called but app not eligible");
                }

                return;
            }

            case 15: {
                ClockGearsView gears = (ClockGearsView) this.payload;
                // Redraws about 15 times a second, one frame every 66 ms. The loop ends once
                // running is false.
                if (gears.running) {
                    gears.invalidate();
                    gears.postDelayed(this, 66L);
                }
                break;
            }

            case 16: {
                TopWidgetFragment t = (TopWidgetFragment) this.payload;
                if (t.isAdded()) {
                    if (OrbitUtils.homePageVisible) {
                        TopWidgetFragment.updateClocks(t.requireContext());
                        SunMoonPathView s = t.sunMoonPath;
                        if (s != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. 14:05
                            // gives 845 minutes since midnight. The path is only redrawn when that
                            // minute differs from the view's current one.
                            int hourMinutes = calendar.get(11) * 60;
                            if (calendar.get(12) + hourMinutes != s.currentMinute) {
                                s.invalidate();
                            }
                        }

                        DualClockArcView arc = t.dualClockArc;
                        // Compares whole minutes since the epoch, so the arc refreshes at most
                        // once a minute.
                        if (arc != null && arc.isShown() && System.currentTimeMillis() / 60000L != arc.lastMinute) {
                            arc.refreshTimes();
                        }
                    }

                    // Reposts every second while the fragment is added, even when live clocks are
                    // off. It stops once the fragment is detached.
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
                        adapter.notifier.notifyItemRangeChanged(0, size);
                        // Fire again just after the next minute boundary.
                        long millisUntilNextMinute = 60050L - System.currentTimeMillis() % 60000L;
                        // At 59990 ms into a minute the delay is 60 ms. At 0 ms it is 60050 ms.
                        // The extra 50 ms lands the update after the boundary. The loop stops when
                        // the picker is hidden or has no adapter.
                        picker.handler.postDelayed(this, millisUntilNextMinute);
                    }
                }
                break;
            }

            case 18: {
                ((ArcController) this.payload).view.invalidate();
                break;
            }

            case 19: {
                WakeLockWrapper wakeLock = (WakeLockWrapper) this.payload;
                Object lock = wakeLock.lock;
                // If the lock is still held after releaseReferences, refCount is forced to 1 so
                // that a single release() lets it go.
                synchronized (lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.releaseReferences();
                        if (wakeLock.isHeld()) {
                            wakeLock.refCount = 1;
                            wakeLock.release();
                        }
                    }
                }
                return;
            }

            case 20: {
                HomePager p = (HomePager) this.payload;
                p.setScrollState(0);
                p.onScrollSettled();
                break;
            }

            case 21: {
                // Dispatch runs under the source's lock. A null queue is skipped.
                synchronized (((TaskSource) this.payload).lock) {
                    TaskQueue queue = (TaskQueue) ((TaskSource) this.payload).queue;
                    if (queue != null) {
                        queue.dispatch();
                    }
                }
                break;
            }

            case 22: {
                UiTaskRunnableHolder rh = (UiTaskRunnableHolder) this.payload;
                // The flag is cleared before process(), so a request made while processing can
                // schedule again instead of being lost.
                rh.scheduled = false;
                rh.process();
                break;
            }

            case 23: {
                OrbitNotificationListenerService ns = (OrbitNotificationListenerService) this.payload;
                Object lock = ns.lock;
                synchronized (lock) {
                    ns.connected = false;
                    // connected is always cleared. The publish call and the stored hash only
                    // change when the pending hash differs from the last published one.
                    if (ns.pendingHash != ns.lastHash) {
                        com.google.android.gms.internal.play_billing.i.y(ns.getApplicationContext());
                        ns.lastPublishTime = SystemClock.elapsedRealtime();
                        ns.lastHash = ns.pendingHash;
                    }
                }
                break;
            }

            case 24: {
                Worker worker = (Worker) this.payload;
                // Any Throwable from f(), errors included, is caught, so nothing escapes run().
                try {
                    SuccessResult result = worker.f();
                    worker.u.k(result);
                } catch (Throwable th) {
                    worker.u.l(th);
                }
                break;
            }

            case 25: {
                LauncherWidgetHostView host = (LauncherWidgetHostView) this.payload;
                // The flag and haptic feedback happen even when no long-click listener is set.
                host.longPressed = true;
                host.performHapticFeedback(0);
                View.OnLongClickListener longClickListener = host.longClickListener;
                if (longClickListener != null) {
                    longClickListener.onLongClick(host);
                }
                break;
            }

            case 26: {
                SettleHelper helper = (SettleHelper) this.payload;
                // Cleared first so that postSettle can post this helper again while settling
                // continues.
                helper.isPosted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) helper.behavior;
                DragHelper dragger = behavior.M;
                if (dragger != null && dragger.continueSettling()) {
                    helper.postSettle(helper.targetState);
                } else if (behavior.L == 2) {
                    behavior.I(helper.targetState);
                }
                break;
            }

            case 27: {
                ParallaxEngine engine = (ParallaxEngine) this.payload;
                SurfaceHolder holder = engine.getSurfaceHolder();
                Canvas canvas = null;
                if (holder != null) {
                    // The canvas is only unlocked when lockCanvas returned one. Errors while
                    // posting are swallowed so the frame loop keeps going.
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            engine.state.draw(canvas);
                        }
                    } finally {
                        if (canvas != null) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (Exception ignored) {
                                // ignored
                            }
                        }
                    }
                }

                // Reposts about every 16 ms, roughly 60 frames a second, while the engine is
                // visible. A missing holder skips drawing but not the repost.
                if (engine.visible) {
                    engine.handler.postDelayed(this, 16L);
                }
                break;
            }

            case 28: {
                AutoScroller drag = (AutoScroller) this.payload;
                if (drag.animating) {
                    boolean start = drag.needsReset;
                    ScrollAnimator scroller = drag.scroller;
                    if (start) {
                        drag.needsReset = false;
                        // A restart sets the start and delta times to now. A stopTime of -1 means
                        // no stop has been requested yet.
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5F;
                    }

                    // Stops once the ramp-down after a requested stop has fully elapsed, or when
                    // shouldAnimate() returns false.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                            || !drag.shouldAnimate()) {
                        drag.animating = false;
                    } else {
                        boolean needsCancel = drag.needsCancel;
                        View view = drag.target;
                        if (needsCancel) {
                            // Cancel any touch the target is still tracking before scrolling it.
                            drag.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            // 3 is MotionEvent.ACTION_CANCEL.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
                            view.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }

                        // A delta time of 0 means the start step above never ran.
                        if (scroller.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(now);
                        long elapsed = now - scroller.deltaTime;
                        scroller.deltaTime = now;
                        // value * 4 - 4 * value² equals 4v(1 - v): 0 at v = 0 and v = 1, and 1 at
                        // v = 0.5. With 16 ms elapsed, v = 0.5 and velocity 2, the list scrolls 32
                        // px. The cast truncates toward zero.
                        int distanceToScroll = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocityY);
                        drag.listView.scrollListBy(distanceToScroll);
                        // Runs again on the next animation frame until one of the stop conditions
                        // above holds.
                        view.postOnAnimation(this);
                    }
                }
                break;
            }

            default: {
                ((DragHelper) this.payload).setDragState(0);
                break;
            }
        }
    }
}
