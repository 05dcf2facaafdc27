/*
 * Rebuilds the adapter's visible items each time the search text changes. An empty query copies
 * the full list into items; otherwise only categories are kept whose title, or any child's title,
 * contains the trimmed, lower-cased query. After notifying the adapter, it asks WidgetPageFragment
 * to rebuild the letter index with the holder's recycler view and index container.
 */
package app.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.crash.CrashEventWriter;

/**
 * Filters the widget picker list by category or widget title as the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final CrashEventWriter holder;
    public final MultiModeAdapter adapterState;
    public final FragmentActivity fragment;

    public SearchTextWatcher(CrashEventWriter holder, MultiModeAdapter adapterState, FragmentActivity fragment) {
        this.holder = holder;
        this.adapterState = adapterState;
        this.fragment = fragment;
    }
        
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override public final void beforeTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        String str = editable == null ? "" : editable.toString();
        MultiModeAdapter a = adapterState;
        ArrayList items = (ArrayList) a.items;
        // items is cleared and refilled in place rather than replaced, so the adapter keeps the
        // same list object.
        items.clear();

        // Both sides are lower-cased with the default locale, so matching is a case-insensitive
        // substring test; whitespace-only text counts as an empty query.
        String query = str == null ? "" : str.trim().toLowerCase();
        if (query.isEmpty()) {
            items.addAll(a.list);
        } else {
            for (Object o : a.list) {
                // A matching category is added whole, with all its children, even if only one
                // child matches; for example, the query "clo" keeps a category that contains a
                // Clock widget.
                CategoryItem cat = (CategoryItem) o;
                // Check if category title matches
                boolean catMatch = cat.title != null && cat.title.toLowerCase().contains(query);
                // Filter children
                boolean anyChildMatch = false;
                for (WidgetEntry entry : cat.children) {
                    if (entry.title.toLowerCase().contains(query)) {
                        anyChildMatch = true;
                        break;
                    }
                }
                if (catMatch || anyChildMatch) {
                    items.add(cat);
                }
            }
        }
        a.notifyDataSetChanged();
        
        RecyclerView pagerList = (RecyclerView) holder.recyclerView;
        LinearLayout indexContainer = (LinearLayout) holder.letterIndex;
        WidgetPageFragment.buildLetterIndex(fragment, indexContainer, pagerList, a);
    }
}
