/*
 * Shows app entries from items (AppListLoader objects) as home_carousel_item rows.
 * onCreateViewHolder inflates a row and keeps its icon and label views in an AppViewHolder, and
 * onBindViewHolder fills them and attaches a HomeAppTagClickListener for that entry. It also
 * serves fast-scroll sections: getSections scans items in order and records in sectionPositions
 * the first index of each new initial, and getPositionForSection reads that list back.
 */
package app.launcher.recent;

import android.graphics.Typeface;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.g_2;
import androidx.fragment.app.FragmentActivity;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import androidx.recyclerview.widget.RecyclerView;


/**
 * RecyclerView adapter for the app list.
 * Also implements SectionIndexer for fast-scroll by first letter.
 */
public final class AppListAdapter extends RecyclerView.Adapter
        implements SectionIndexer {

    /**
     * Must be non-null before getItemCount or binding runs; SearchTextWatcher replaces this
     * reference with each filtered list.
     */
    public ArrayList items;
    public FragmentActivity fragmentHost;
    public Typeface typeface;
    public String query;

    public ObjectWrapper sectionIndex;
    /**
     * Index-aligned with the array getSections returns and filled only there, so
     * getPositionForSection relies on getSections having run on the current items.
     */
    public ArrayList sectionPositions;
    public int sectionCount;
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder vh = (AppViewHolder) holder;
        AppListLoader item = (AppListLoader) items.get(position);
        String pkg = item.packageName;
        String cls = item.className;
        UserHandle user = item.user;

        // The icon is loaded from package, class, user and the current query; the shape appearance
        // is applied after it on every bind.
        OrbitUtils.loadShortcutIcon(fragmentHost, pkg, cls, query, vh.iconView, user);
        OrbitUtils.applyShapeAppearance(fragmentHost, vh.iconView);
        String label = item.label;
        vh.labelView.setText(label);
        // Set launch action
        HomeAppTagClickListener launcher = new HomeAppTagClickListener(
                this, vh, pkg, cls, user);
        // A recycled row gets a new listener on each bind, so a tap always acts on the entry the
        // row now shows, not on an earlier one.
        vh.itemView.setOnClickListener(launcher);
    }

    /**
     * Returns -1, RecyclerView.NO_ID, for every position, so rows have no stable ids.
     */
    @Override
    public long getItemId(int position) { return -1L; }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return (Integer) sectionPositions.get(sectionIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = g_2.n(parent, R.layout.home_carousel_item, parent, false);
        AppViewHolder vh = new AppViewHolder(v);
        vh.iconView = v.findViewById(R.id.imgUserIcon2);
        vh.labelView = v.findViewById(R.id.appLable);
        // The typeface is set only when a holder is created, so a later change to the typeface
        // field reaches new rows only, not recycled ones.
        vh.labelView.setTypeface(typeface);
        return vh;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        ArrayList sections = new ArrayList(26);
        // Rebuilt on every call, which discards positions from an earlier list; for null or empty
        // items it stays empty.
        sectionPositions = new ArrayList(26);
        if (items == null || items.size() <= 0) {
            return new String[0];
        }
        int i = 0;
        for (int size = items.size(); i < size; i++) {
            // Initials are uppercased, so "Alpha", "apple", "Beta" give sections A and B at
            // positions 0 and 2; "apple" adds nothing because "A" already exists.
            if (((AppListLoader) items.get(i)).label.length() > 0) {
                String sl = String.valueOf(((AppListLoader) items.get(i)).label.charAt(0)).toUpperCase();
                if (!sections.contains(sl)) {
                    sections.add(sl);
                    sectionPositions.add(Integer.valueOf(i));
                }
            } else {
                // Unlike letters, "##" is added without a duplicate check, so each empty label
                // adds its own section at its own index.
                sections.add("##");
                sectionPositions.add(Integer.valueOf(i));
            }
        }
        return sections.toArray(new String[0]);
    }
}
