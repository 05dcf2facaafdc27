/*
 * Turns a flat list of app entries into RecyclerView rows for the app drawer. It mixes
 * section-header strings in with the app items and serves the section table to a fast scroller
 * through SectionIndexer. Every public entry point first calls rebuildItems, which refills
 * displayItems, sectionLabels and sectionStarts from sourceList only while needsRebuild is set, so
 * the three lists are read by position afterwards. onCreateViewHolder builds and sizes either a
 * header holder or an app row, and onBindViewHolder fills it in; compact mode hides the icon and
 * lets the label wrap. Most sizes are percentages of AppDrawerFragment's static screen dimensions.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.backup.TaggedValue;
import app.color2.AlphabetSections;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.solvania.ScreenMetrics;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter3 extends RecyclerView.Adapter implements SectionIndexer {
    public final AppDrawerFragment owner;
    public boolean compactMode;
    public final Context context;
    public final Typeface typeface;

    /**
     * Mixed row list: a String entry is a section header and an AppListLoader entry is an app; its
     * indices are the adapter positions.
     */
    public final ArrayList displayItems;
    /**
     * sectionLabels and sectionStarts are parallel: label i belongs to the section whose first row
     * sits at displayItems index sectionStarts.get(i).
     */
    public final ArrayList sectionLabels;
    public final ArrayList sectionStarts;
    /**
     * Array copy of sectionLabels handed out by getSections; each rebuild replaces it rather than
     * editing it.
     */
    public String[] sectionArray;
    /**
     * Starts true so the first query builds the lists; rebuildItems clears it, and later queries
     * reuse the lists until it is set true again.
     */
    public boolean needsRebuild;

    /**
     * Held by reference, not copied, so the rows reflect whatever the list holds at the next
     * rebuild.
     */
    public final ArrayList sourceList;

    public AppListAdapter3(AppDrawerFragment owner, Context context, ArrayList data, boolean compact) {

        this.owner = owner;

        compactMode = false;
        sectionStarts = new ArrayList();

        displayItems = new ArrayList();
        sectionLabels = new ArrayList();
        sectionArray = new String[0];
        needsRebuild = true;

        this.sourceList = data;
        this.context = context;
        this.compactMode = compact;

        typeface = OrbitUtils.getAppTypeface(context);

        // The adapter observes its own change notifications through a RecyclerObserver.
        this.registerAdapterDataObserver(new RecyclerObserver(0, this));
    }

    @Override
    public final long getItemId(int position) {
        return -1;
    }

    @Override
    public final int getItemCount() {
        // Rebuilding here keeps the count equal to the rows that getItemViewType and
        // onBindViewHolder will index.
        rebuildItems();
        return displayItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions outside the list fall back to the app-item type 0 rather than throwing.
        rebuildItems();
        // 1 = section header, 0 = app item
        return position >= 0 && position < displayItems.size()
                ? (!(displayItems.get(position) instanceof AppListLoader) ? 1 : 0)
                : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The range check turns binding into a no-op for a position that no longer exists after a
        // rebuild shrank the list.
        rebuildItems();
        if (position >= 0 && position < displayItems.size()) {
            Object data = displayItems.get(position);
            final Context ctx = this.context;
            final Typeface defaultTypeface = this.typeface;

            // Headers are picked by holder type but app rows by data type, and the holder is then
            // cast to WidgetViewHolder.
            if (holder instanceof SectionHeaderHolder) {
                final SectionHeaderHolder header = (SectionHeaderHolder) holder;

                header.titleView.setText(String.valueOf(data));
                {
                    // Prefers the drawer fragment's shared typeface and falls back to the
                    // adapter's own while that is still null.
                    Typeface tf = AppDrawerFragment.typeface != null ? AppDrawerFragment.typeface : defaultTypeface;
                    header.titleView.setTypeface(tf);
                }

                {
                    int color = OrbitUtils.getColor2(ctx);
                    header.titleView.setTextColor(color);

                    // Masking with 0xFFFFFF drops the alpha byte, and the gradient start then ORs
                    // in alpha 0x59: 0xFF3366CC becomes 0x593366CC and fades to 0, which is
                    // transparent black.
                    int transparentColor = color & 0xFFFFFF;

                    // fades from the text colour at 35% alpha to fully transparent
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{transparentColor | (0x59 << 24), 0});
                    header.dividerView.setBackground(gradient);
                }

            } else if (data instanceof AppListLoader) {
                final WidgetViewHolder holderItemView = (WidgetViewHolder) holder;
                final AppListLoader appItem = (AppListLoader) data;
                final String pkgName = appItem.packageName;
                // Compact rows show only the text label, at 18sp, wrapped over up to three lines
                // with no ellipsis.
                if (compactMode) {
                    holderItemView.icon.setVisibility(View.GONE);
                    TextView tv = holderItemView.title;
                    tv.setMaxLines(3);
                    tv.setEllipsize(null);
                    tv.setGravity(Gravity.START);
                    tv.setTextColor(OrbitUtils.getColor4Text(ctx));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv.setText(appItem.label);

                    // Padding is a share of the screen: at 1080x2400 this gives 21 px at the
                    // sides, 72 px at the top and 10 px at the bottom, where the bottom value is
                    // taken from the width.
                    holderItemView.container.setPadding(2 * AppDrawerFragment.screenWidth / 100,
                            (3 * AppDrawerFragment.screenHeight / 100),
                            2 * AppDrawerFragment.screenWidth / 100,
                            AppDrawerFragment.screenWidth / 100);

                    View subTitle = holderItemView.subtitle;
                    ViewGroup.LayoutParams lp = subTitle.getLayoutParams();
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                        // Holders are recycled between bindings, so the badge's rules are removed
                        // before being set again. Here the badge is pinned to the parent's top-end
                        // corner with a margin of 1% of screen width, 10 px at 1080.
                        rlp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        rlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        rlp.setMargins(AppDrawerFragment.screenWidth / 100,
                                AppDrawerFragment.screenWidth / 100,
                                AppDrawerFragment.screenWidth / 100,
                                0);
                        subTitle.setLayoutParams(rlp);
                    }
                } else {
                    // Icon rows restore the icon that an earlier compact binding may have hidden
                    // on this recycled holder.
                    holderItemView.icon.setVisibility(View.VISIBLE);
                    View subTitle = holderItemView.subtitle;
                    ViewGroup.LayoutParams lp = subTitle.getLayoutParams();
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                        // The badge is unpinned from the parent corner and aligned to the top-end
                        // of the icon view instead.
                        rlp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        rlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlp.addRule(RelativeLayout.ALIGN_END, R.id.icon);
                        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.icon);

                        boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                        float iconScale = (float) OrbitUtils.getAllAppsIconScale(ctx);
                        // Worked example at screenWidth 1080, owner.paddingDp 15 and icon scale
                        // 0.8: iconHeight 162, marginPx (int)(162 * 0.2 / 2) = 16, baseMargin 43,
                        // finalMargin 16 - 10 = 6. At scale 1 the margin turns negative (-10) and
                        // pushes the badge past the icon's edge.
                        int baseMargin = (AppDrawerFragment.screenWidth * 4) / 100;
                        int iconHeight = (AppDrawerFragment.screenWidth * owner.paddingDp) / 100;
                        // keep the badge on the corner of the scaled-down icon
                        int marginPx = (int) ((iconHeight * (1 - iconScale)) / 2);
                        int finalMargin = marginPx - (baseMargin / 4);

                        rlp.setMargins(0, finalMargin, finalMargin, 0);
                        subTitle.setLayoutParams(rlp);
                    }

                    // The icon is loaded through the icon pack name read from preferences, for the
                    // item's own user profile.
                    OrbitUtils.applyShapeAppearance(ctx, holderItemView.icon);
                    OrbitUtils.loadShortcutIcon(this.context, appItem.packageName, appItem.className, OrbitUtils.getIconPackName(this.context), holderItemView.icon, appItem.user);

                    // Queued on the icon's message queue, so it runs only after this bind has
                    // returned.
                    holderItemView.icon.post(new DispatchTask(this, 0, holderItemView));
                    holderItemView.title.setText(appItem.label);
                    // Label size comes from owner.marginDp, applied in sp units.
                    holderItemView.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, owner.marginDp);
                    holderItemView.title.setTextColor(OrbitUtils.getColor4Text(ctx));
                    holderItemView.title.setTypeface(defaultTypeface);
                    // The text badge made in onCreateViewHolder stays hidden in this mode; the
                    // package badge comes from IconBadge instead.
                    holderItemView.subtitle.setVisibility(View.GONE);

                    {
                        ViewParent parent = holderItemView.icon.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup vp = (ViewGroup) parent;
                            // Clipping on the icon's parent is turned off before the package badge
                            // is applied to that parent.
                            IconBadge.disableClipping(vp);
                            IconBadge.applyBadgeForPackage(vp, holderItemView.icon, pkgName, appItem.user);
                        }
                    }
                }
                // The touch listener captures the position and holder as bound now; a later rebind
                // installs a new one.
                holderItemView.container.setOnTouchListener(
                        new CardTouchListener(this, appItem, position, holderItemView)
                );
            }
        }
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        rebuildItems();
        // With no sections every request maps to row 0. Otherwise the index is clamped into range,
        // so index 9 with five sections yields the start of section 4.
        if (sectionStarts.isEmpty()) return 0;
        if (sectionIndex < 0)
            sectionIndex = 0;
        if (sectionIndex >= sectionStarts.size())
            sectionIndex = sectionStarts.size() - 1;
        return (int) sectionStarts.get(sectionIndex);
    }

    @Override
    public final int getSectionForPosition(int position) {
        rebuildItems();
        // Scans from the last section backwards and returns the first one that starts at or before
        // the position. With starts [0, 4, 9], position 6 gives 1 and position 12 gives 2; if none
        // matches the result is 0.
        for (int i = sectionStarts.size() - 1; i >= 0; i--)
            if (position >= ((int) sectionStarts.get(i)))
                return i;
        return 0;
    }

    @Override
    public final Object[] getSections() {
        rebuildItems();
        return sectionArray;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for header strings; any other type builds an app row.
        if (viewType == 1) {
            View headerView = androidx.datastore.preferences.protobuf.g_2.n(parent, R.layout.item_section_header, parent, false);
            SectionHeaderHolder sectionHeaderHolder = new SectionHeaderHolder(this, headerView);
            return sectionHeaderHolder;
        } else {
            final Context ctx = this.context;

            View itemView;
            // The simple all-apps list uses its own row layout. The icon, title and container ids
            // below are used without null checks, so both layouts must provide them.
            if (OrbitUtils.isSimpleAllAppsList(this.context)) {
                itemView = androidx.datastore.preferences.protobuf.g_2.n(parent, R.layout.item_applist4_simple, parent, false);
            } else {
                itemView = androidx.datastore.preferences.protobuf.g_2.n(parent, R.layout.item_applist4, parent, false);
            }

            final WidgetViewHolder holder = new WidgetViewHolder(itemView);

            ShapeableImageView icon = itemView.findViewById(R.id.icon);
            holder.icon = icon;
            TextView title = itemView.findViewById(R.id.title);
            holder.title = title;
            ConstraintLayout container = itemView.findViewById(R.id.drawerItemContainer);
            holder.container = container;
            ImageView viewById = itemView.findViewById(R.id.notificationIcon);

            {
                // Icon side is screenWidth * owner.paddingDp / 100 times the tuning dimen,
                // rounded: 1080 * 15 / 100 = 162, and with a tune of 1.1 that gives 178 px.
                float iconSizeDp = AppDrawerFragment.screenWidth * owner.paddingDp / 100.0f;
                float scale = ScreenMetrics.readFloatResource(ctx, R.dimen.app_drawer_icon_tune);
                int iconSizePx = Math.round(iconSizeDp * scale);

                ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
                // Margins are 3% of screen width at start, top and end (32 px at 1080) and 1% at
                // the bottom; the padding is another 1%.
                int baseMargin = (3 * AppDrawerFragment.screenWidth) / 100;
                params.setMargins(baseMargin, baseMargin, baseMargin, AppDrawerFragment.screenWidth / 100);
                icon.setLayoutParams(params);
                int iconPadding = AppDrawerFragment.screenWidth / 100;
                icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                OrbitUtils.applyShapeAppearance(ctx, icon);
                // With names turned off the title becomes INVISIBLE rather than GONE, so it still
                // reserves its space in the row.
                if (ctx.getSharedPreferences("Mypref", Context.MODE_PRIVATE).getBoolean("all_apps_name_show", true)) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.INVISIBLE);
                }

                // Scaling is visual only and leaves the layout size set above unchanged, which is
                // why the badge margins add iconHeight * (1 - scale) / 2.
                icon.setScaleX((float) OrbitUtils.getAllAppsIconScale(ctx));
                icon.setScaleY((float) OrbitUtils.getAllAppsIconScale(ctx));
                // Uses the fragment's static typeface as it is; a non-compact bind later replaces
                // it with the adapter's typeface.
                title.setTypeface(AppDrawerFragment.typeface);
            }
            // replace the layout's notification image with a text badge
            if (viewById != null) {
                ViewGroup parentVp = (ViewGroup) viewById.getParent();
                parentVp.removeView(viewById);

                TextView subtitle = new TextView(itemView.getContext());
                holder.subtitle = subtitle;

                // Reusing the removed view's id keeps lookups by R.id.notificationIcon working on
                // the replacement.
                subtitle.setId(R.id.notificationIcon);
                subtitle.setBackground(OrbitUtils.createNotificationBackground(ctx));
                // -1 is 0xFFFFFFFF, opaque white.
                subtitle.setTextColor(-1);
                subtitle.setGravity(Gravity.CENTER);
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                // Starts hidden, and neither bind branch makes it visible.
                subtitle.setVisibility(View.GONE);

                // The badge is a square of 4% of screen width, 43 px at 1080.
                int badgeWidth = (AppDrawerFragment.screenWidth * 4) / 100;
                ViewGroup fl = itemView.findViewById(R.id.icon_frame);

                if (fl instanceof RelativeLayout) {
                    final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(badgeWidth, badgeWidth);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_END);

                    int baseMargin = (3 * AppDrawerFragment.screenWidth) / 100;
                    float iconScale = (float) OrbitUtils.getAllAppsIconScale(ctx);
                    int iconHeight = (AppDrawerFragment.screenWidth * owner.paddingDp) / 100;
                    float marginPx = (iconHeight * (1 - iconScale)) / 2;
                    // Example at 1080 wide, paddingDp 15 and scale 0.8: marginPx is 16.2, adding
                    // baseMargin 32 gives 48, and subtracting 43 / 4 = 10 places the badge 38 px
                    // in from the frame's top and end.
                    int finalMargin = (int) (marginPx + baseMargin) - (badgeWidth / 4);

                    rlp.setMargins(0, finalMargin, finalMargin, 0);
                    subtitle.setLayoutParams(rlp);
                    fl.addView(subtitle);
                } else {
                    // Without a RelativeLayout frame the badge goes back into the original parent,
                    // which supplies default layout params that are then sized.
                    parentVp.addView(subtitle);
                    subtitle.getLayoutParams().width = badgeWidth;
                    subtitle.getLayoutParams().height = badgeWidth;
                }
            }

            if (OrbitUtils.isSimpleAllAppsList(this.context)) {
                // Rows are 60% of screen width (648 px at 1080), and the simple list also shifts
                // them 10% to the left, matching SectionHeaderHolder.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((AppDrawerFragment.screenWidth * 60) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setTranslationX((AppDrawerFragment.screenWidth * -10) / 100);
                container.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams((AppDrawerFragment.screenWidth * 60) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(lp2);
            }
            return holder;
        }
    }

    public final void rebuildItems() {
        // All three lists are cleared and refilled together, so they stay consistent with each
        // other.
        if (!needsRebuild) return;
        needsRebuild = false;
        displayItems.clear();
        sectionLabels.clear();
        sectionStarts.clear();
        List source = this.sourceList;
        // A null source leaves an empty adapter with no sections.
        if (source == null) {
            sectionArray = new String[0];
            return;
        }
        final Context ctx = this.context;

        boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
        // alpha_date_list, on by default, chooses between inline header rows and a section index
        // that has no header rows.
        boolean alphaDateList = MainActivity.getPrefs(ctx).getBoolean("alpha_date_list", true);
        int sourceCount = source.size();
        // Sentinel value so that the first item opens a section.
        int lastSectionIdx = Integer.MIN_VALUE;
        for (int j = 0; j < sourceCount; j++) {
            AppListLoader item = (AppListLoader) source.get(j);
            if (item != null) {
                String label = item.label;
                // A null label is sectioned as the empty string; the TaggedValue supplies the
                // section's label and index.
                TaggedValue taggedValue = AlphabetSections.get(ctx).sectionOf(label != null ? label : "");
                String baseLabel = taggedValue.label;
                if (alphaDateList) {
                    // a header row is inserted whenever the section changes
                    if (taggedValue.index != lastSectionIdx) {
                        // A header is added only when the index differs from the previous item's.
                        // An unsorted source can therefore repeat a section: items in sections x,
                        // y, x yield three headers and a repeated label.
                        sectionLabels.add(baseLabel);
                        sectionStarts.add(displayItems.size());
                        displayItems.add(baseLabel);
                        lastSectionIdx = taggedValue.index;
                    }
                } else if (!sectionLabels.contains(baseLabel)) {
                    // Without header rows each distinct label is recorded once, at the index of
                    // its first item: sections B, A, B give labels [B, A] and starts [0, 1].
                    sectionLabels.add(baseLabel);
                    sectionStarts.add((int) displayItems.size());
                }
                displayItems.add(item);
            }
        }
        // Snapshot for getSections, taken after the loop so that it holds every label.
        sectionArray = (String[]) sectionLabels.toArray(new String[0]);
    }
}
