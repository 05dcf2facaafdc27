/*
 * Filters the app list as the search text changes. On each change it builds a new list of the
 * entries whose label contains the typed text, ignoring case, points adapter.items at it and
 * refreshes the whole list. The items list given to the constructor is never changed, so deleting
 * characters widens the results again; an empty query matches every entry, and "ca" matches both
 * "Camera" and "Calculator".
 */
package app.launcher.recent;

import android.text.Editable;
import android.text.TextWatcher;

import app.color2.AppListLoader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Filters the app list in real-time when the user types in the search bar.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final ArrayList items;
    public final AppListAdapter adapter;

    public SearchTextWatcher(ArrayList items, AppListAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        ArrayList filtered = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            AppListLoader item = (AppListLoader) it.next();
            String queryStr = s.toString().toLowerCase();
            if (item.label.toLowerCase().contains(queryStr)) {
                filtered.add(item);
            }
        }
        adapter.items = filtered;
        adapter.notifyDataSetChanged();
    }
    @Override public void afterTextChanged(Editable s) {}
}
