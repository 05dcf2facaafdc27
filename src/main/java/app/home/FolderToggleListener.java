/*
 * Click handler that toggles one app in a folder's entry list, which is held by AppListAdapter2.
 * If a matching entry exists it is removed; otherwise a new one is appended, unless the list
 * already holds 20. The clicked row is then rebound.
 */
package app.home;

import android.view.View;
import android.widget.Toast;

import app.color2.AppListLoader;

import java.util.ArrayList;

public final class FolderToggleListener implements View.OnClickListener {

    public final AppListAdapter2 folder;
    public final String pack, activity, label;
    public final AppListLoader app;
    public final int position;

    public FolderToggleListener(AppListAdapter2 folder, String pack,
                                String activity, String label,
                                AppListLoader app, int position) {
        this.folder  = folder;
        this.pack    = pack;
        this.activity = activity;
        this.label   = label;
        this.app     = app;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> entry = folder.entryLines;
        int idx = AppListAdapter2.findEntryIndex(entry, pack, activity, label);

        if (idx != -1) {
            entry.remove(idx);
        } else {
            if (entry.size() >= 20) {
                Toast.makeText(folder.context,
                        "Folder limit reached (20 apps)", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each entry joins five fields with "//": a fixed tag, the package, the activity, the
            // AppListLoader's label, then this listener's label.
            entry.add("APP_PACK//" + pack + "//" + activity
                    + "//" + app.label + "//" + label);
        }
        folder.notifyItemChanged(position);
    }
}
