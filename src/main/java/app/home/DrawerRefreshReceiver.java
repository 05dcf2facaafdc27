/*
 * Reacts to local broadcasts for the search page, with the constructor int choosing the reaction.
 * The options are posting a suggestions refresh to the UI thread, reloading contacts, reapplying
 * the theme, or restyling labels and rebuilding suggestions from the drawer's shared apps list.
 * Each branch reads or replaces SearchFragment fields, and several return early when the fragment,
 * its view or its adapter is missing.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import zennotec.launcher.evviro.themes.ThemeManager;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DrawerRefreshReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction. Values 0 to 3 select a branch in onReceive, and any other value only
     * notifies the suggestions adapter.
     */
    public final int action;
    public final SearchFragment fragment;

    public DrawerRefreshReceiver(SearchFragment searchFragment, int i) {
        this.action = i;
        this.fragment = searchFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.action) {
            // Posts to the UI thread only when a suggestions adapter and an activity exist, since
            // a detached fragment has no activity to post on.
            case 0:
                SearchFragment searchFragment = this.fragment;
                if (searchFragment.suggestionsAdapter != null && searchFragment.getActivity() != null) {
                    searchFragment.getActivity().runOnUiThread(new DispatchRunnable(11, this));
                    return;
                }
                return;
            case 1:
                this.fragment.loadContacts();
                return;
            case 2:
                SearchFragment searchFragment2 = this.fragment;
                // Runs only while the fragment is added and has a view, so the theme is not
                // applied to a destroyed page. The adapter then redraws its rows.
                if (searchFragment2.isAdded() && context != null && searchFragment2.getView() != null) {
                    searchFragment2.applyTheme(null);
                    androidx.recyclerview.widget.RecyclerView.Adapter adapterBase = searchFragment2.suggestionsAdapter;
                    if (adapterBase != null) {
                        adapterBase.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Restyling runs only when the static search field exists. Every label gets the
                // app font; the suggestions and contacts titles get the text color scaled by 0.7,
                // and the others get it unchanged.
                if (SearchFragment.searchEditText != null) {
                    SearchFragment searchFragment3 = this.fragment;
                    Typeface appTypeface = OrbitUtils.getAppTypeface(context);
                    searchFragment3.typeface = appTypeface;
                    SearchFragment.searchEditText.setTypeface(appTypeface);
                    searchFragment3.headerTitle.setTypeface(searchFragment3.typeface);
                    searchFragment3.headerTitle.setTextColor(OrbitUtils.getColor4Text(context));
                    searchFragment3.suggestionsTitle.setTypeface(searchFragment3.typeface);
                    searchFragment3.suggestionsTitle.setTextColor(OrbitUtils.scaleColor(OrbitUtils.getColor4Text(context), 0.7f));
                    searchFragment3.suggestionsMore.setTypeface(searchFragment3.typeface);
                    searchFragment3.suggestionsMore.setTextColor(OrbitUtils.getColor4Text(context));
                    searchFragment3.contactsTitle.setTypeface(searchFragment3.typeface);
                    searchFragment3.contactsTitle.setTextColor(OrbitUtils.scaleColor(OrbitUtils.getColor4Text(context), 0.7f));
                    searchFragment3.recentTitle.setTypeface(searchFragment3.typeface);
                    searchFragment3.recentTitle.setTextColor(OrbitUtils.getColor4Text(context));
                    searchFragment3.shortcutOneLabel.setTypeface(searchFragment3.typeface);
                    searchFragment3.shortcutOneLabel.setTextColor(OrbitUtils.getColor4Text(context));
                    searchFragment3.shortcutTwoLabel.setTypeface(searchFragment3.typeface);
                    searchFragment3.shortcutTwoLabel.setTextColor(OrbitUtils.getColor4Text(context));
                    searchFragment3.shortcutThreeLabel.setTypeface(searchFragment3.typeface);
                    searchFragment3.shortcutThreeLabel.setTextColor(OrbitUtils.getColor4Text(context));
                    SearchFragment.searchEditText.setTextColor(OrbitUtils.getColor4Text(context));
                    SearchFragment.searchEditText.setHintTextColor(OrbitUtils.getColor4Text(context));
                }
                // Without an active theme, the search bar gets a border of screenWidth / 200 and a
                // corner radius of 10% of screenWidth, so a 1080 px width gives a 5 px stroke and
                // a 108 px radius.
                if (!ThemeManager.getInstance(context).isThemeActive() && SearchFragment.searchBar != null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    SearchFragment searchFragment4 = this.fragment;
                    gradientDrawable.setStroke(searchFragment4.screenWidth / 200, OrbitUtils.getColor1(context));
                    gradientDrawable.setCornerRadius((float) ((searchFragment4.screenWidth * 10) / 100));
                    SearchFragment.searchBar.setBackground(gradientDrawable);
                }
                // Suggestions are rebuilt only if both lists exist and the drawer has a loaded
                // apps list. Every drawer app is copied in, then each hidden package name removes
                // matching entries, compared without case.
                SearchFragment searchFragment5 = this.fragment;
                ArrayList arrayList = searchFragment5.visibleSuggestions;
                if (arrayList != null) {
                    arrayList.clear();
                    ArrayList arrayList2 = searchFragment5.suggestions;
                    if (arrayList2 != null) {
                        arrayList2.clear();
                        ArrayList arrayList3 = AppDrawerFragment.apps;
                        if (arrayList3 != null) {
                            searchFragment5.suggestions.addAll(arrayList3);
                            ArrayList arrayList4 = new ArrayList();
                            arrayList4.addAll(OrbitUtils.getHiddenApps(context));
                            for (int i2 = 0; i2 < arrayList4.size(); i2++) {
                                Iterator it = searchFragment5.suggestions.iterator();
                                while (it.hasNext()) {
                                    // Iterator.remove drops entries during the walk without a
                                    // ConcurrentModificationException. Every entry matching any
                                    // hidden name goes, including duplicates.
                                    if (((AppListLoader) it.next()).packageName.equalsIgnoreCase((String) arrayList4.get(i2))) {
                                        it.remove();
                                    }
                                }
                            }
                            // The old adapter is detached before a new one is built over
                            // visibleSuggestions, which was emptied above. The new adapter is
                            // stored on the fragment so that later broadcasts notify it.
                            searchFragment5.suggestionsRecycler.setAdapter(null);
                            AppListAdapter4 appListAdapter4 = new AppListAdapter4(searchFragment5, context, searchFragment5.visibleSuggestions, OrbitUtils.isTextOnlyMode(context));
                            searchFragment5.suggestionsAdapter = appListAdapter4;
                            searchFragment5.suggestionsRecycler.setAdapter(appListAdapter4);
                        }
                    }
                }
                // The theme is reapplied at the end whether or not the lists were rebuilt.
                searchFragment5.applyTheme(null);
                return;
            default:
                androidx.recyclerview.widget.RecyclerView.Adapter adapterBase2 = this.fragment.suggestionsAdapter;
                if (adapterBase2 != null) {
                    adapterBase2.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
