/*
 * Backs a RecyclerView list of apps, each an AppListLoader, and marks those already present in
 * entryLines. A row whose package, class and user match a stored line shows the badge view and a
 * card background; any other row shows the check view instead. It also serves as a SectionIndexer
 * for fast scrolling, deriving letter sections from the labels in list order. Clicks go to a
 * FolderToggleListener built on each bind with the row's item and position.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public final class AppListAdapter2 extends RecyclerView.Adapter implements SectionIndexer {
    public Context context;
    public ArrayList items;
    public ArrayList pendingItems;
    public ArrayList entryLines;
    /**
     * Adapter index of each section's first item. It is rebuilt by every getSections call and is
     * null until the first one.
     */
    public ArrayList sectionPositions;

    // Lines are either "APP_PACK//pkg//cls//...//user" or "pkg//cls//user"
    public static int findEntryIndex(ArrayList lines, String pkg, String cls, String user) {
        // Returns the first matching line's index, or -1. Package and class compare ignoring case,
        // and an empty user on either side matches any user. For example,
        // "APP_PACK//com.a//Main//x//10" yields com.a, Main and user 10, while "com.a//Main" has
        // no user and matches every user.
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            String[] parts = ((String) lines.get(lineIndex)).split("//");
            String linePkg, lineCls, lineUser = "";
            // An APP_PACK line with fewer than four parts falls to the short format, so its
            // package reads as APP_PACK. A line with under two parts gets empty package and class
            // and matches only an empty query.
            if (parts.length > 0 && parts[0].equals("APP_PACK") && parts.length >= 4) {
                linePkg = parts[1];
                lineCls = parts[2];
                if (parts.length > 4) lineUser = parts[4];
            } else if (parts.length >= 2) {
                linePkg = parts[0];
                lineCls = parts[1];
                if (parts.length > 2) lineUser = parts[2];
            } else {
                linePkg = "";
                lineCls = "";
            }
            if (linePkg.equalsIgnoreCase(pkg) && lineCls.equalsIgnoreCase(cls) && (lineUser.isEmpty() || user.isEmpty() || lineUser.equals(user))) {
                return lineIndex;
            }
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) baseHolder;
        AppListLoader item = (AppListLoader) items.get(position);

        viewHolder.titleView.setText(item.label);
        Context context = this.context;
        Typeface tf = OrbitUtils.getAppTypeface(context);
        viewHolder.titleView.setTypeface(tf);

        OrbitUtils.loadShortcutIcon(context, item.packageName, item.className, OrbitUtils.getIconPackName(context), viewHolder.iconView, item.user);

        // The user is compared as UserHandle.toString text, so stored lines must hold the user in
        // that same form to match exactly.
        int match = findEntryIndex(entryLines, item.packageName, item.className, item.user.toString());
        ImageView check = viewHolder.checkView;
        ImageView badge = viewHolder.badgeView;
        View root = viewHolder.itemView;

        // Both branches set the badge, the check and the background because holders are recycled;
        // a row rebound from matched to unmatched would otherwise keep the badge and card.
        if (match != -1) {
            badge.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
            root.setBackground(OrbitUtils.createCardBackground(context, 10, true));
        } else {
            badge.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
            root.setBackground(null);
        }

        root.setOnClickListener(new FolderToggleListener(this, item.packageName, item.className, item.user.toString(), item, position));
        OrbitUtils.applyShapeAppearance(context, viewHolder.iconView);
    }

    @Override
    public final int getPositionForSection(int section) {
        ArrayList positions = this.sectionPositions;
        // Returns 0 before getSections has ever run, and for a section index past the end.
        return (positions != null && section < positions.size()) ? (Integer) this.sectionPositions.get(section) : 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Every position reports section 0; only the section-to-position direction is computed.
        return 0;
    }

    @Override
    public final Object[] getSections() {
        // Labels "apple", "Avocado", "banana" give sections A and B at positions 0 and 2. Empty
        // labels are skipped, and sections follow list order, so an unsorted list gives unsorted
        // sections.
        ArrayList sections = new ArrayList(26);
        this.sectionPositions = new ArrayList(26);
        for (int i = 0, size = this.items.size(); i < size; ++i) {
            if (!((AppListLoader) this.items.get(i)).label.isEmpty()) {
                String first = String.valueOf(((AppListLoader) this.items.get(i)).label.charAt(0)).toUpperCase();
                if (!sections.contains(first)) {
                    sections.add(first);
                    this.sectionPositions.add(i);
                }
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching to parent, and its four child views are looked up
        // once here so binding only reads holder fields.
        View view = LayoutInflater.from(this.context).inflate(2131558472, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.iconView = (ShapeableImageView)view.findViewById(2131361930);
        holder.titleView = (TextView)view.findViewById(2131361931);
        holder.badgeView = (ImageView)view.findViewById(2131363385);
        holder.checkView = (ImageView)view.findViewById(2131361955);
        return holder;
    }
}
