/*
 * Routes text-change events from many screens through one TextWatcher, where the type picks both
 * the target object's class and what each event does. Most types filter a list by the typed text:
 * case-insensitive substring matching for app and shortcut pickers, or handing the text to the
 * target's own filter method. Search types debounce their work. For the home search, onTextChanged
 * cancels the pending Timer and afterTextChanged schedules a fresh 150 ms task, so only the last
 * keystroke in a burst fires. The time-zone picker posts its query runnable 300 ms after the last
 * change.
 */
package app.home;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;
import zennotec.launcher.evviro.ui.homefrags.AppPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.IconPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

import app.orbit.ui.TopWidgetFragment;
import app.pulse.controls.OptionSelector;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.ResultInfo;
import app.pulse.controls.ResultStyle;
import app.pulse.controls.SearchResult;
import app.pulse.controls.SettingsSearchIndex;
import app.color2.AppListLoader;
import app.color2.ClickActionListener;
import app.evviro.callbacks.IconEntry;
import app.badge2.AppListViewModel;
import app.category.view.ContactAdapter;
import orbit.timezone.BackgroundTasks;
import orbit.timezone.TimeZonePicker;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import zennotec.launcher.evviro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

public final class MultiTextWatcher implements TextWatcher {
    /**
     * Must match the target's class: for example, 4 needs a SearchFragment and 8 a
     * ColorPickerView, or the cast in the handler fails.
     */
    public final int type;
    public final Object target;

    public MultiTextWatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        Object obj = this.target;
        switch (this.type) {
            // These types act only in onTextChanged, so the text after the change needs no
            // handling here.
            case 0:
            case 1:
            case 2:
            case 3:
                return;
            case 4:
                // Non-empty text hides the header and the fragment container (8 is View.GONE)
                // while results are pending.
                if (s.length() > 0) {
                    SearchFragment searchFragment = (SearchFragment) obj;
                    searchFragment.headerSection.setVisibility(8);
                    searchFragment.fragmentContainer.setVisibility(8);
                    // A fresh Timer is needed because onTextChanged has just cancelled the
                    // previous one, and a cancelled java.util.Timer cannot schedule new tasks.
                    searchFragment.debounceTimer = new Timer();
                    searchFragment.debounceTimer.schedule(new UiThreadTask(this), 150L);
                    return;
                } else if (s.length() == 0) {
                    final SearchFragment searchFragment2 = (SearchFragment) obj;
                    searchFragment2.fragmentContainer.setVisibility(0);
                    searchFragment2.recentSection.setVisibility(8);
                    searchFragment2.suggestionsSection.setVisibility(8);
                    searchFragment2.contactsSection.setVisibility(8);
                    searchFragment2.contactSource.clear();
                    RecyclerView.Adapter resultAdapter = searchFragment2.contactsAdapter;
                    // The contacts adapter may not exist yet, so it is notified only when present.
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    searchFragment2.appResults.clear();
                    searchFragment2.appsSection.setVisibility(8);
                    searchFragment2.headerSection.setVisibility(8);
                    return;
                } else {
                    return;
                }
            case 5:
                // Forces the widget view to redraw after each edit; nothing happens if the view is
                // absent.
                View view = ((TopWidgetFragment) obj).widgetState;
                if (view != null) {
                    view.invalidate();
                    return;
                }
                return;
            case 6:
                String trim = s.toString().trim();
                TimeZonePicker timeZonePicker = (TimeZonePicker) obj;
                // Edits made while the picker is not showing are ignored.
                if (timeZonePicker.showing) {
                    timeZonePicker.queryText = trim.trim();
                    Handler handler = timeZonePicker.handler;
                    DispatchRunnable queryRunnable = timeZonePicker.minuteTicker;
                    // Removing the pending runnable restarts the 300 ms delay on each keystroke.
                    handler.removeCallbacks(queryRunnable);
                    // Queries under three characters do not search. They bump the shared
                    // generation counter, clear the results and label, and redraw, so typing "Be"
                    // clears while "Ber" searches.
                    if (timeZonePicker.queryText.length() < 3) {
                        BackgroundTasks.generation.incrementAndGet();
                        timeZonePicker.searchResults = null;
                        timeZonePicker.currentZoneLabel = null;
                        timeZonePicker.refresh();
                        return;
                    }
                    // Shows the loading string as the label until the delayed query runs.
                    timeZonePicker.currentZoneLabel = timeZonePicker.context.getString(R.string.apps_loading);
                    timeZonePicker.refresh();
                    handler.postDelayed(queryRunnable, 300L);
                    return;
                }
                return;
            case 7:
            case 8:
                return;
            case 9:
                // A null Editable is treated as an empty query.
                String query = s == null ? "" : s.toString().trim();
                int i4 = SettingsPage.INITIAL_STATE;
                SettingsPage settingsPage = (SettingsPage) obj;
                // A non-empty query swaps the header for the results footer. The footer is emptied
                // each time so rows from the previous query never pile up.
                boolean z = query.length() > 0;
                settingsPage.headerView.setVisibility(z ? 8 : 0);
                settingsPage.footerContainer.setVisibility(z ? 0 : 8);
                settingsPage.footerContainer.removeAllViews();
                if (!z) {
                    settingsPage.dividerView.setVisibility(8);
                    return;
                }
                ArrayList<SearchResult> arrayList = SettingsSearchIndex.search(15, settingsPage.activity, query);
                // The divider is shown only when the search returns nothing, and in that case the
                // footer is hidden again.
                settingsPage.dividerView.setVisibility(!arrayList.isEmpty() ? 8 : 0);
                if (arrayList.isEmpty()) {
                    settingsPage.footerContainer.setVisibility(8);
                    return;
                }
                for (SearchResult searchResult : arrayList) {
                    SearchResult searchResult2 = (SearchResult) searchResult;
                    ResultInfo resultInfo = searchResult2.info;
                    View createTextRow = OrientationViews.createTextRow(resultInfo.iconRes, resultInfo.titleRes, settingsPage.activity, searchResult2.summary);
                    SettingsPage settingsPage2 = settingsPage.activity;
                    ResultInfo resultInfo2 = searchResult2.info;
                    ResultStyle e2 = OrientationViews.findModeByName(resultInfo2.category);
                    // Falls back to colorPrimary when the result's category matches no known mode.
                    OrientationViews.tintIcon(createTextRow, settingsPage2.getColor(e2 != null ? e2.colorRes : R.color.colorPrimary));
                    // Each row's click is handled by a ClickActionListener of type 1 that carries
                    // the matching result.
                    createTextRow.setOnClickListener(new ClickActionListener(settingsPage, 1, searchResult));
                    settingsPage.footerContainer.addView(createTextRow);
                }
                // Dividers are added once, after all rows are in place.
                OrientationViews.addDividers(settingsPage.footerContainer);
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No type reacts before a change; every branch returns at once.
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 10:
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                String lowerCase = s.toString().toLowerCase();
                AppPickerActivity appPickerActivity = (AppPickerActivity) obj;
                // Filtering runs only after both the app list and the adapter are set; earlier
                // keystrokes are ignored.
                if (appPickerActivity.apps != null && (appPickerActivity.adapter != null)) {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = appPickerActivity.apps.iterator();
                    while (it.hasNext()) {
                        AppListLoader appListLoader = (AppListLoader) it.next();
                        // Case-insensitive substring match. Empty text matches every label,
                        // because contains("") is always true.
                        if (appListLoader.label.toLowerCase().contains(lowerCase.toLowerCase())) {
                            arrayList.add(appListLoader);
                        }
                    }
                    // The adapter gets a new list each time, so the loaded apps list itself is
                    // never filtered down.
                    appPickerActivity.adapter.items = arrayList;
                    appPickerActivity.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                String lowerCase2 = s.toString().toLowerCase();
                AppListAdapter2 appAdapter = (AppListAdapter2) obj;
                // The visible items are rebuilt from pendingItems on every change. Clearing the
                // text restores the full set, which is then sorted with the same comparator.
                appAdapter.items.clear();
                if (lowerCase2.isEmpty()) {
                    appAdapter.items.addAll(appAdapter.pendingItems);
                } else {
                    Iterator it2 = appAdapter.pendingItems.iterator();
                    while (it2.hasNext()) {
                        AppListLoader appListLoader2 = (AppListLoader) it2.next();
                        if (appListLoader2.label.toLowerCase().contains(lowerCase2.toLowerCase())) {
                            appAdapter.items.add(appListLoader2);
                        }
                    }
                }
                Collections.sort(appAdapter.items, new SortComparator(2));
                appAdapter.notifyDataSetChanged();
                return;
            case 2:
                ((IconPickerActivity) obj).filterIcons(s.toString());
                return;
            case 3:
                MultiAppPickerActivity multiAppPickerActivity = (MultiAppPickerActivity) obj;
                multiAppPickerActivity.searchText = s.toString();
                multiAppPickerActivity.applyFilters();
                return;
            case 4:
                // Cancels the debounce timer from the previous keystroke; afterTextChanged then
                // schedules a new one.
                Timer timer = ((SearchFragment) obj).debounceTimer;
                if (timer != null) {
                    timer.cancel();
                    return;
                }
                return;
            case 5:
            case 6:
                return;
            case 7:
                String charSequence = s.toString();
                OptionSelector optionSelector = (OptionSelector) obj;
                // The typed text becomes the selector's title on every change.
                optionSelector.title = charSequence;
                // Until the seek bar has been touched, the scale follows the title. A non-empty
                // title moves scale 9 to 14, an emptied title moves 14 back to 9, and any other
                // scale is left alone.
                if (!optionSelector.touched && optionSelector.seekBar != null) {
                    boolean isEmpty = charSequence.trim().isEmpty();
                    if (!isEmpty && optionSelector.scale == 9) {
                        optionSelector.seekBar.setProgress(14);
                    } else if (isEmpty && optionSelector.scale == 14) {
                        optionSelector.seekBar.setProgress(9);
                    }
                }
                optionSelector.notifyChanged();
                return;
            case 8:
                try {
                    // Color.parseColor accepts forms such as "#FF0000". A partial entry like
                    // "#FF0" throws IllegalArgumentException, which is caught below, so the picker
                    // keeps its last valid colour while the user types.
                    int parseColor = Color.parseColor(s.toString());
                    ColorPickerView colorPickerView = (ColorPickerView) obj;
                    colorPickerView.d(parseColor, false);
                    colorPickerView.e();
                    colorPickerView.invalidate();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                return;
            case 10:
                String lowerCase3 = s.toString().toLowerCase();
                ShortcutPickerActivity shortcutPickerActivity = (ShortcutPickerActivity) obj;
                // Same guarded substring filter as case 0, applied to shortcut entries.
                if (shortcutPickerActivity.apps != null && (shortcutPickerActivity.adapter != null)) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it3 = shortcutPickerActivity.apps.iterator();
                    while (it3.hasNext()) {
                        IconEntry iconEntry = (IconEntry) it3.next();
                        if (iconEntry.label.toLowerCase().contains(lowerCase3.toLowerCase())) {
                            arrayList2.add(iconEntry);
                        }
                    }
                    shortcutPickerActivity.adapter.items = arrayList2;
                    shortcutPickerActivity.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 11:
                UnreadNotificationBadge unreadNotificationBadge = (UnreadNotificationBadge) obj;
                // A null Editable becomes "", so the view model's query is never null.
                String filterText = s == null ? "" : s.toString();
                AppListViewModel appListViewModel = unreadNotificationBadge.viewModel;
                if (filterText == null) {
                    filterText = "";
                }
                // The query is stored before applyFilter runs, so the filter reads the new text.
                appListViewModel.query.setValue(filterText);
                appListViewModel.applyFilter();
                return;
            case 12:
                String contactQuery = s.toString();
                ContactAdapter contactAdapter = (ContactAdapter) obj;
                // A null string is stored as "" before the adapter refilters.
                contactAdapter.filterText = contactQuery != null ? contactQuery : "";
                contactAdapter.applyFilter();
                return;
            default:
                DialerActivity dialerActivity = (DialerActivity) obj;
                // While suppressTextWatcher is set, text changes do not filter the contact list.
                if (!dialerActivity.suppressTextWatcher) {
                    dialerActivity.filterContacts(s.toString());
                }
                return;
        }
    }
}
