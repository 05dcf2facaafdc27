/*
 * Runs on the UI thread with the sorted list from AppListLoader and wires up the picker dialog. It
 * sets a ContactAdapter over that list and hooks the search box, chip filter, alphabet bar and
 * done control to that adapter. It also gives the filter the package name of each entry.
 */
package app.category.view;

import app.backup.AlphabetIndexView;
import app.home.CallbackDispatcher2;
import app.home.MultiTextWatcher;
import app.home.ViewClickListener;

import filters.AppFilter;

import androidx.activity.ComponentDialog;

import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import java.util.ArrayList;

public final class CategoryViewUpdater implements Runnable {
    public final CategoryFullViewActivity activity;
    public final ArrayList apps;
    public final RecyclerView recyclerView;
    public final EditText searchField;
    public final HorizontalScrollView scrollView;
    public final LinearLayout chipLayout;
    public final AlphabetIndexView alphabetBar;
    public final TextView titleView;
    public final ComponentDialog dialog;

    public CategoryViewUpdater(CategoryFullViewActivity activity, ArrayList apps, RecyclerView recyclerView,
                         EditText searchField, HorizontalScrollView scrollView,
                         LinearLayout chipLayout, AlphabetIndexView alphabetBar,
                         TextView titleView, ComponentDialog dialog) {
        this.activity = activity;
        this.apps = apps;
        this.recyclerView = recyclerView;
        this.searchField = searchField;
        this.scrollView = scrollView;
        this.chipLayout = chipLayout;
        this.alphabetBar = alphabetBar;
        this.titleView = titleView;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Every listener below is bound to this one adapter, so search, chips and the alphabet bar
        // all act on the same list.
        final ContactAdapter adapter = new ContactAdapter(activity, apps);
        recyclerView.setAdapter(adapter);
        searchField.addTextChangedListener(new MultiTextWatcher(12, adapter));
        AppFilter appFilter = new AppFilter(activity, scrollView, chipLayout, new CallbackDispatcher2(alphabetBar, 22, adapter));
        ArrayList<String> packageNames = new ArrayList<>(apps.size());
        // Takes the part after "APP_PACK//" up to the first "##", so
        // "APP_PACK//com.a##com.a.Main##A##u" gives "com.a". The result keeps the entries' order
        // and may repeat a package that has several launcher activities.
        for (CategoryEntry app : (ArrayList<CategoryEntry>) apps) {
            // The stored string is "APP_PACK//package##class##label##user".
            packageNames.add(app.name.substring("APP_PACK//".length()).split("##")[0]);
        }
        appFilter.setEntries(packageNames);
        alphabetBar.setOnAlphabetListener(new CallbackDispatcher2(adapter, 23, recyclerView));
        titleView.setOnClickListener(new ViewClickListener(activity, adapter, dialog, 14));
    }
}
