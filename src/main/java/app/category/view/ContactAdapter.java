/*
 * Serves two lists, chosen by the constructor: kind 0 is a category's app picker, kind 1 the
 * dialer's contact list. For kind 0, items keeps every entry, and applyFilter rebuilds entries
 * from it with the search text and the picked chip, then rebinds. For kind 1, setItems rebuilds
 * sectionItems with header rows and fills sectionLetters in step with it. getItemViewType turns a
 * position into 0, 1 or 2, and that number picks both the holder in onCreateViewHolder and the
 * branch in onBindViewHolder.
 */
package app.category.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.color2.OrbitUtils;
import app.core.NotificationParams;
import app.dialer.widgets.ContactCallClick;
import app.dialer.widgets.ContactLongClick;
import app.dialer.widgets.ContactUtils;
import app.dialer.widgets.ContactViewHolder;
import app.dialer.widgets.HeaderViewHolder;
import app.dialer.widgets.SectionItem;
import app.launcher.recent.ItemInfo;

import java.util.ArrayList;
import java.util.Locale;

import styles.DialerTheme;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

/**
 * Kind 0 lists the apps a category can take (CategoryEntry rows with a check box; entries is the
 * part that passes the search text and the picked chip). Kind 1 is the dialer's contact list:
 * sectionItems holds a header row before each letter when sectioned, and sectionLetters gives the
 * section of each position for the sticky header.
 */
public final class ContactAdapter extends RecyclerView.Adapter {
    public final int kind;
    public final Context context;
    public final ArrayList<CategoryEntry> items;
    /**
     * The rows kind 0 shows, as a subset of items in the same order; kind 1 leaves it empty.
     */
    public final ArrayList entries = new ArrayList();
    public String filterText = "";
    /**
     * The category of the picked chip; null means no chip is picked and no category test is made.
     */
    public String filterQuery;
    public final DialerTheme theme;
    public final Object extra;
    public final ArrayList sectionItems = new ArrayList();
    /**
     * Holds one letter per position of sectionItems, header rows included, so the sticky header
     * can look up any position directly.
     */
    public String[] sectionLetters = new String[0];

    public ContactAdapter(CategoryFullViewActivity activity, ArrayList apps) {
        this.kind = 0;
        this.context = activity;
        this.items = apps;
        this.theme = null;
        this.extra = null;
        // No filter has run yet, so every app is shown at first.
        this.entries.addAll(apps);
    }

    public ContactAdapter(DialerActivity activity, DialerTheme theme, NotificationParams extra) {
        this.kind = 1;
        this.context = activity;
        this.items = new ArrayList<CategoryEntry>();
        this.theme = theme;
        this.extra = extra;
    }

    /**
     * The package of a category entry, whose name is "APP_PACK//package##class##label##user".
     */
    public static String packageOf(CategoryEntry entry) {
        // For example "APP_PACK//com.x##com.x.Main##X##0" loses its prefix and splits on "##",
        // giving "com.x"; a name shorter than the prefix throws.
        return entry.name.substring("APP_PACK//".length()).split("##")[0];
    }

    /**
     * Kind 0: keeps the entries whose title contains the search text and, when a chip is picked,
     * whose app is in that chip's category.
     */
    public void applyFilter() {
        // A null search text counts as empty, and both sides are lowercased with the default
        // locale so the match ignores case: "  Mail " becomes "mail" and matches "Gmail".
        String text = filterText == null ? "" : filterText.trim().toLowerCase(Locale.getDefault());
        entries.clear();
        for (CategoryEntry entry : items) {
            // An entry with no title is dropped only while there is search text.
            if (!text.isEmpty() && (entry.title == null || !entry.title.toLowerCase(Locale.getDefault()).contains(text))) {
                continue;
            }
            // A package missing from categoryMap looks up as null, which never equals a picked
            // chip, so such apps are hidden while a chip is picked.
            if (filterQuery != null && !filterQuery.equals(app.categories.CategoryIndex.categoryMap.get(packageOf(entry)))) {
                continue;
            }
            entries.add(entry);
        }
        notifyDataSetChanged();
    }

    /**
     * Kind 1: shows the given contacts. Sectioned, a header row goes before each first letter.
     */
    public void setItems(ArrayList contacts, boolean sectioned) {
        // A header goes in whenever a contact's letter differs from the one before, so input
        // sorted by letter gives one header per letter: Anna, Ben, Bob gives A, Anna, B, Ben, Bob.
        sectionItems.clear();
        ArrayList<String> letters = new ArrayList<String>();
        String current = null;
        for (ItemInfo contact : (ArrayList<ItemInfo>) contacts) {
            if (sectioned) {
                String letter = ContactUtils.sectionLetter(contact);
                if (!letter.equals(current)) {
                    current = letter;
                    sectionItems.add(new SectionItem(letter, null));
                    // The header's own position also maps to its letter.
                    letters.add(letter);
                }
            }
            sectionItems.add(new SectionItem(null, contact));
            // Unsectioned, current stays null, so every entry of sectionLetters is null.
            letters.add(current);
        }
        sectionLetters = letters.toArray(new String[0]);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? entries.size() : sectionItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (kind == 0) {
            return 0;
        }
        // Header rows carry a sectionKey and no contact; contact rows carry the reverse.
        return ((SectionItem) sectionItems.get(position)).sectionKey != null ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                return new CategoryViewHolder(inflater.inflate(R.layout.item_category_pick_app, parent, false));
            case 1:
                return new HeaderViewHolder(this, inflater.inflate(R.layout.item_dialer_section, parent, false));
            default:
                return new ContactViewHolder(this, inflater.inflate(R.layout.item_dialer_contact, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type also decides which list is read: entries for kind 0, sectionItems for the
        // rest.
        switch (getItemViewType(position)) {
            case 0: {
                CategoryEntry entry = (CategoryEntry) entries.get(position);
                View row = holder.itemView;
                TextView label = row.findViewById(R.id.pickAppLabel);
                label.setText(entry.title);
                label.setTypeface(OrbitUtils.getAppTypeface(context));
                ImageView icon = row.findViewById(R.id.pickAppIcon);
                try {
                    // A package that is no longer installed gets a blank icon rather than the one
                    // a recycled row showed last.
                    icon.setImageDrawable(context.getPackageManager().getApplicationIcon(packageOf(entry)));
                } catch (PackageManager.NameNotFoundException e) {
                    icon.setImageDrawable(null);
                }
                CheckBox check = row.findViewById(R.id.pickAppCheck);
                // The listener is cleared first, so setting a recycled box's state fires no change
                // listener.
                check.setOnCheckedChangeListener(null);
                check.setChecked(entry.selected);
                // Only the row toggles, keeping entry.selected and the box in step; the lambda
                // holds this bind's entry, and a rebind replaces it.
                check.setClickable(false);
                row.setOnClickListener(v -> {
                    entry.selected = !entry.selected;
                    check.setChecked(entry.selected);
                });
                return;
            }
            case 1:
                ((HeaderViewHolder) holder).titleView.setText(((SectionItem) sectionItems.get(position)).sectionKey);
                return;
            default: {
                ContactViewHolder row = (ContactViewHolder) holder;
                ItemInfo contact = ((SectionItem) sectionItems.get(position)).contact;
                row.nameView.setText(contact.title);
                // The number shown is carried in the contact's packageName field.
                row.numberView.setText(contact.packageName);
                // width holds the starred flag of the contact.
                row.labelView.setVisibility(contact.width != 0 ? View.VISIBLE : View.GONE);
                row.labelView.setText(R.string.dialer_favourite);
                // The avatar background is the accent colour at alpha 102 of 255.
                row.avatarView.setBackground(theme.roundBackground(DialerTheme.withAlpha(theme.accentColor, 102)));
                // Clearing cancels any load still pending for a recycled row, so an earlier
                // contact's photo cannot land here later.
                Glide.with(context).clear(row.avatarView);
                // subtitle holds the photo address; with none, the tinted background shows alone.
                if (TextUtils.isEmpty(contact.subtitle)) {
                    row.avatarView.setImageDrawable(null);
                } else {
                    Glide.with(context).load(contact.subtitle).circleCrop().into(row.avatarView);
                }
                row.rowView.setOnClickListener(new ContactCallClick(this, contact, 0));
                row.badgeView.setOnClickListener(new ContactCallClick(this, contact, 0));
                row.rowView.setOnLongClickListener(new ContactLongClick(this, contact, 0));
            }
        }
    }
}
