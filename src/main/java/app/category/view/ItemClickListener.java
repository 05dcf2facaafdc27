/*
 * Click handler for one entry in a category dialog that toggles the entry's key in a selection set
 * shared by all entries.
 */
package app.category.view;

import android.app.Dialog;
import android.view.View;

import app.launcher.premium.UiTask;

import java.util.HashSet;

public final class ItemClickListener implements View.OnClickListener {
    public final CategoriesFragment fragment;
    public final HashSet selected;
    public final String key;
    public final String tag;
    public final View view;
    public final Dialog dialog;
    public final String value;

    public ItemClickListener(CategoriesFragment f, HashSet s, String k, String t, View v,
                      Dialog d, String val) {
        this.fragment = f; this.selected = s; this.key = k; this.tag = t;
        this.view = v; this.dialog = d; this.value = val;
    }

    @Override public final void onClick(View clicked) {
        CategoriesFragment fragment = this.fragment;
        // Se já estiver marcado, desmarca (toggle)
        if (selected.contains(key)) {
            // On deselect, it removes the category by tag, drops the key and hides the companion
            // view with INVISIBLE, which keeps its layout space.
            fragment.removeCategory(tag);
            selected.remove(key);
            clicked.setSelected(false);
            view.setVisibility(View.INVISIBLE);

        } else {
            // The key is added before the async task runs, so a quick second click sees it as
            // selected and takes the removal path.
            selected.add(key);
            // UiTask code 9 receives the value and dialog and runs on loadExecutor, not on the
            // click's thread.
            fragment.loadExecutor.execute(new UiTask(fragment, value, dialog, 9));
        }
    }
}
