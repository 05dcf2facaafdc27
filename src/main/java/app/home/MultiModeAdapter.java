/*
 * Serves three unrelated lists, fixed by which constructor built the adapter. Mode 0 lists widget
 * categories with their previews, mode 1 shows theme preview images from URLs, and mode 2 shows
 * frequent contacts in the dialer. The mode decides how the untyped fields are read and which
 * holder onCreateViewHolder returns, so onBindViewHolder's casts hold only for holders made by the
 * same adapter. Rows attach listener objects that receive this adapter, such as
 * ActionClickListener2, PreviewClickListener, ClickActionListener and ContactLongClick.
 */
package app.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.dialer.widgets.ContactLongClick;
import app.dialer.widgets.PlainViewHolder;
import app.launcher.premium.ShimmerHideListener;
import app.launcher.premium.ShimmerHolder;
import app.launcher.recent.ItemInfo;
import app.launcher.util.LauncherHelpers;
import app.orbit.ui.PreviewClickListener;
import androidx.recyclerview.widget.RecyclerView;
import styles.DialerTheme;
import app.tasks.TaskDispatcher;
import util.ColorMath;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public final class MultiModeAdapter extends RecyclerView.Adapter {

    public final int mode;
    /**
     * Holds a TaskDispatcher in mode 0, the preview activity in mode 1 and a TaggedHandler in mode
     * 2.
     */
    public final Object extra;
    /**
     * Mode 0 keeps the caller's list here but counts and binds from its copy in items. Mode 1
     * holds image URLs, and the list itself may be null. Mode 2 holds the contacts.
     */
    public final List list;
    public final FragmentActivity context;
    /**
     * Read according to mode: a copied ArrayList of CategoryItem in mode 0, the base URL string in
     * mode 1, and the DialerTheme in mode 2.
     */
    public final Object items;

    public MultiModeAdapter(FragmentActivity context, ArrayList items, TaskDispatcher extra) {
        this.items = new ArrayList();
        this.mode = 0;
        this.context = context;
        this.list = items;
        this.extra = extra;
        ((ArrayList) this.items).addAll(items);
    }

    public MultiModeAdapter(PremiumThemePreviewActivity context, List list, String items, PremiumThemePreviewActivity extra) {
        mode = 1;
        this.context = context;
        this.list = list;
        this.items = items;
        this.extra = extra;
    }

    public MultiModeAdapter(DialerActivity context, DialerTheme items, TaggedHandler extra) {
        // The list is created before loadData runs, because loadData clears and fills it.
        this.list = new ArrayList();
        mode = 2;
        this.context = context;
        this.items = items;
        this.extra = extra;
        this.loadData();
    }

    /**
     * Fills mode 2's list with the frequent contacts of the last contact load, which UiTask keeps
     * in MainActivity.cachedSpans, so the row shows at once while a fresh load runs.
     */
    public final void loadData() {
        // Clearing first stops repeated calls from stacking duplicate contacts.
        this.list.clear();
        this.list.addAll(MainActivity.cachedSpans);
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 2:
                // Contacts use their timestamp as the stable id; the other modes return the
                // RecyclerView default, NO_ID.
                return ((ItemInfo) this.list.get(position)).timestamp;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                // A null list in mode 1 shows no rows instead of failing.
                return this.list != null ? this.list.size() : 0;
            default:
                return ((ArrayList) this.list).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (mode) {
            case 0:
                ThemeViewHolder themeViewHolder = (ThemeViewHolder) viewHolder;
                CategoryItem categoryItem = (CategoryItem) ((ArrayList) items).get(position);
                FragmentActivity context = this.context;
                Typeface mytype = OrbitUtils.getAppTypeface(context);
                themeViewHolder.title.setText(categoryItem.title);
                themeViewHolder.title.setTypeface(mytype);
                themeViewHolder.icon.setImageDrawable(categoryItem.icon);
                // Holders are recycled, so the previous category's preview rows are removed before
                // this category's rows are inflated.
                themeViewHolder.container.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(context);
                for (WidgetEntry entry : (List<WidgetEntry>) categoryItem.children) {
                    View v = inflater.inflate(R.layout.item_widget_preview, themeViewHolder.container, false);
                    ImageView preview = v.findViewById(R.id.previewImage);
                    TextView wtitle = v.findViewById(R.id.widgetTitle);
                    TextView wtitle2 = v.findViewById(R.id.widgetTitle2);
                    TextView wtitle3 = v.findViewById(R.id.widgetTitle3);
                    // Falls back to the entry's icon when the entry has no preview image.
                    preview.setImageDrawable(entry.preview != null ? entry.preview : entry.icon);
                    wtitle.setText(entry.title);
                    wtitle.setTypeface(mytype);
                    wtitle2.setText(entry.description);
                    wtitle2.setTypeface(mytype);
                    wtitle3.setText(entry.packageName);
                    wtitle3.setTypeface(mytype);
                    // Each preview row gets its own listener carrying its entry, with action 6.
                    v.setOnClickListener(new ActionClickListener2(this, 6, entry));
                    themeViewHolder.container.addView(v);
                }
                break;
            case 1:
                ShimmerHolder shimmerHolder = (ShimmerHolder) viewHolder;
                String url = (String) this.list.get(position);
                if (shimmerHolder.shimmer != null) {
                    // The shimmer restarts on every bind, and the Glide listener below is given
                    // this holder to act on when the load ends.
                    shimmerHolder.shimmer.setVisibility(View.VISIBLE);
                    shimmerHolder.shimmer.startShimmer();
                }
                RoundedImageView iv = shimmerHolder.thumbnail;
                if (url == null) {
                    iv.setImageDrawable(null);
                } else {
                    if (!url.startsWith("http") && !url.startsWith("file://") && !url.startsWith("android.resource")) {
                        String baseUrl = (String) this.items;
                        url = ColorMath.concat(baseUrl != null && !baseUrl.endsWith("/") ? baseUrl.concat("/") : baseUrl, url);
                    }
                    // Clears the old thumbnail so a recycled row does not show the previous theme
                    // while the new image loads.
                    iv.setImageDrawable(null);
                    PremiumThemePreviewActivity act = (PremiumThemePreviewActivity) this.context;
                    Glide.with(act)
                            .load(url)
                            .listener(new ShimmerHideListener(this, shimmerHolder))
                            .into(iv);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    // The corner radius and stroke are given in dp and converted to pixels; at
                    // density 2 that is a 30 px radius and an 8 px stroke.
                    float dp = act.getResources().getDisplayMetrics().density;
                    drawable.setCornerRadius(15 * dp);
                    drawable.setStroke((int) (4 * dp), Color.parseColor("#1A1A1A"));
                    drawable.setColor(Color.TRANSPARENT);
                    shimmerHolder.placeholderView.setBackground(drawable);
                    shimmerHolder.placeholderView.setElevation(0f);

                    // Only rows with a non-null URL get a click listener, which is given this
                    // row's position.
                    PreviewClickListener preview = new PreviewClickListener(this, position, 4);
                    shimmerHolder.itemView.setOnClickListener(preview);
                }
                break;
            default:
                PlainViewHolder plainViewHolder = (PlainViewHolder) viewHolder;
                ItemInfo contact = (ItemInfo) ((ArrayList) this.list).get(position);
                String initials = contact.title;
                // The subtitle shows the contact's title; LauncherHelpers binds the icon and title
                // with the dialer theme.
                plainViewHolder.subtitleView.setText(initials);
                DialerTheme theme = (DialerTheme) items;
                LauncherHelpers.bindContactView((DialerActivity) this.context, plainViewHolder.iconView, plainViewHolder.titleView, contact, theme);
                View rowView = plainViewHolder.rowView;
                // New listeners are made on each bind so they always carry the contact this row
                // now shows.
                ClickActionListener listener = new ClickActionListener(this, 24, contact);
                rowView.setOnClickListener(listener);
                rowView.setOnLongClickListener(new ContactLongClick(this, contact, 1));
                break;
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                View categoryView = LayoutInflater.from(this.context).inflate(R.layout.item_theme_category, parent, false);
                ThemeViewHolder holder = new ThemeViewHolder(categoryView);
                // The holder's views are looked up once here so onBindViewHolder can use the
                // fields directly.
                holder.icon = categoryView.findViewById(R.id.categoryIcon);
                holder.title = categoryView.findViewById(R.id.categoryTitle);
                holder.container = categoryView.findViewById(R.id.previewContainer);
                return holder;
            case 1:
                View view = LayoutInflater.from((PremiumThemePreviewActivity) this.context).inflate(R.layout.item_home_theme, parent, false);
                ShimmerHolder shimmerHolder = new ShimmerHolder(view);
                shimmerHolder.thumbnail = view.findViewById(R.id.themeThumbnail);
                shimmerHolder.placeholderView = (View) view.findViewById(R.id.theme_thumbnail_placeholder);
                shimmerHolder.shimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
                return shimmerHolder;
            default:
                View contactView = androidx.datastore.preferences.protobuf.g_2.n(parent, R.layout.item_contact, parent, false);
                return new PlainViewHolder(this, contactView);
        }
    }


}
