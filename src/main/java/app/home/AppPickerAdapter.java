/*
 * Feeds a RecyclerView of installed-app entries for two picker screens and supports fast-scroll
 * letter sections. The type field chooses the mode everywhere: 0 builds a name-and-icon row on an
 * AppPickerActivity host, and any other value builds a row with a tick badge on a
 * MultiAppPickerActivity whose selectedKeys set decides whether the badge shows. Each element of
 * items is cast to AppListLoader, whose label, package, class and user drive binding and
 * sectioning. getSections fills sectionPositions, which getPositionForSection then reads, so
 * sections must be requested before positions are looked up.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.homefrags.AppPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class AppPickerAdapter
        extends RecyclerView.Adapter
        implements SectionIndexer {

    /**
     * Elements are cast to AppListLoader wherever they are read, so every entry must be one.
     */
    public ArrayList items;
    /**
     * Start index in items for each section from the latest getSections call, in the same order;
     * null until getSections first runs and rebuilt on each call.
     */
    public ArrayList sectionPositions;
    /**
     * Read only in multi mode, cast to MultiAppPickerActivity to check its selectedKeys; host
     * serves inflation, typeface and icon loading.
     */
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final androidx.appcompat.app.AppCompatActivity host;
    /**
     * 0 selects the single-pick layout and holder; every other value selects the multi-pick layout
     * with the tick badge.
     */
    public final int type;

    public AppPickerAdapter(androidx.appcompat.app.AppCompatActivity activity, androidx.appcompat.app.AppCompatActivity host, ArrayList items, int type) {
        super();
        this.type = type;
        this.activity = activity;
        this.host = host;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The typeface is set here rather than in onBindViewHolder, so each inflated row gets it
        // once and keeps it when recycled.
        switch (type) {
            case 0: {
                // For type 0 host must be an AppPickerActivity, or this cast throws.
                AppPickerActivity activity = (AppPickerActivity) this.host;
                View view = LayoutInflater.from(activity).inflate(R.layout.app_list_popupayout, viewGroup, false);

                AppViewHolder3 holder = new AppViewHolder3(view);
                holder.title = (TextView) view.findViewById(R.id.app_name);
                holder.icon = (ShapeableImageView) view.findViewById(R.id.icon);
                holder.title.setTypeface(OrbitUtils.getAppTypeface(activity));
                return holder;
            }
            default: {
                MultiAppPickerActivity activity = (MultiAppPickerActivity) this.host;
                View view = LayoutInflater.from(activity).inflate(R.layout.app_picker_listayout, viewGroup, false);

                AppViewHolder2 holder = new AppViewHolder2(view);
                holder.label = (TextView) view.findViewById(R.id.app_name);
                holder.icon = (ShapeableImageView) view.findViewById(R.id.icon);
                holder.badge = (ImageView) view.findViewById(R.id.tickMark);
                holder.label.setTypeface(OrbitUtils.getAppTypeface(activity));
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        final AppListLoader appListLoader;
        switch (type) {
            case 0: {
                AppViewHolder3 holder = (AppViewHolder3) baseViewHolder;
                appListLoader = (AppListLoader) this.items.get(i);
                holder.title.setText(appListLoader.label);
                AppPickerActivity activity = (AppPickerActivity) this.host;
                OrbitUtils.loadShortcutIcon(activity,
                        appListLoader.packageName, appListLoader.className, OrbitUtils.getIconPackName(activity), holder.icon, appListLoader.user);
                OrbitUtils.applyShapeAppearance((AppPickerActivity) this.host, holder.icon);
                holder.itemView.setOnClickListener(new ActionClickListener2(this, 0, appListLoader));
                break;
            }
            default: {
                AppViewHolder2 holder = (AppViewHolder2) baseViewHolder;
                appListLoader = (AppListLoader) this.items.get(i);
                holder.label.setText(appListLoader.label);
                MultiAppPickerActivity activity = (MultiAppPickerActivity) this.host;
                OrbitUtils.loadShortcutIcon(activity, appListLoader.packageName, appListLoader.className, OrbitUtils.getIconPackName(activity), holder.icon, appListLoader.user);
                OrbitUtils.applyShapeAppearance((MultiAppPickerActivity) this.host, holder.icon);
                MultiAppPickerActivity host = (MultiAppPickerActivity) this.activity;
                int defaultCount = MultiAppPickerActivity.DEFAULT_MODE;
                // The key joins package, class and user text; a null user falls back to this
                // process's user handle, so such entries get the same key as ones carrying the
                // current user.
                String componentKey = MultiAppPickerActivity.makeComponentKey(appListLoader.packageName, appListLoader.className, appListLoader.user != null ? appListLoader.user.toString() : android.os.Process.myUserHandle().toString());
                if (host.selectedKeys.contains(componentKey)) {
                    // 0 is View.VISIBLE; the else branch hides the badge so a recycled row never
                    // shows a tick left from another app.
                    holder.badge.setVisibility(0);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind so a click acts on this row's key and
                // holder rather than those of a recycled row.
                holder.itemView.setOnClickListener(new ViewClickListener(this, componentKey, holder, 1));
                break;
            }
        }
    }

    @Override
    public final int getSectionForPosition(int i) {
        // Returns 0 whatever the position or type.
        switch (this.type) {
            default:
                return 0;
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object[] getSections() {
        switch (type) {
            case 0: {
                // One section per distinct uppercased first letter, in list order, each paired
                // with the index of its first item: labels abc, Axe, bat give sections A and B
                // with positions 0 and 2. The 26 is only an initial capacity.
                ArrayList arrayList = new ArrayList(26);
                this.sectionPositions = new ArrayList(26);
                int size = this.items.size();
                int i = 0;
                while (i < size) {
                    String str = ((AppListLoader) this.items.get(i)).label;
                    // Null or empty labels add no section.
                    if (str != null && !str.isEmpty()) {
                        String upperCase = String.valueOf(str.charAt(0)).toUpperCase();
                        if (!arrayList.contains(upperCase)) {
                            arrayList.add(upperCase);
                            this.sectionPositions.add(Integer.valueOf(i));
                        }
                    }
                    i++;
                }
                return arrayList.toArray(new String[0]);
            }
            default: {
                ArrayList arrayList = new ArrayList(26);
                this.sectionPositions = new ArrayList(26);
                int size = this.items.size();
                for (int i = 0; i < size; i++) {
                    // Empty labels add no section.
                    if (!((AppListLoader) this.items.get(i)).label.isEmpty()) {
                        String upperCase = String.valueOf(((AppListLoader) this.items.get(i)).label.charAt(0)).toUpperCase();
                        if (!arrayList.contains(upperCase)) {
                            arrayList.add(upperCase);
                            this.sectionPositions.add(Integer.valueOf(i));
                        }
                    }
                }
                return arrayList.toArray(new String[0]);
            }
        }
    }

    @Override
    public final int getPositionForSection(int i) {
        switch (this.type) {
            case 0:
                // Type 0 indexes without checks, so getSections must have run and i must be below
                // the section count.
                return ((Integer) this.sectionPositions.get(i)).intValue();
            default:
                // Other types return 0 when sections were never built or i is past the last one.
                return this.sectionPositions != null && i < this.sectionPositions.size() ? ((Integer) this.sectionPositions.get(i)).intValue() : 0;
        }
    }
}
