/*
 * Binds a list of loaded app entries to card rows on the search screen, in one of two looks fixed
 * by the compact flag. Full rows show the icon, overlay and badge. Compact rows hide the icon and
 * show only padded title text on an outline background. onCreateViewHolder builds each row's views
 * in code and sizes them as percentages of the host fragment's screenWidth, plus its dp() helper.
 * onBindViewHolder then fills text, icon, visibility and touch handling for one position. The
 * extra label TextView is created and added to the overlay, but every bind leaves it hidden.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import zennotec.launcher.evviro.R;

import java.util.ArrayList;

public final class AppListAdapter4 extends androidx.recyclerview.widget.RecyclerView.Adapter {
    /**
     * The caller's list is held by reference and each element is cast to AppListLoader at bind, so
     * it must only contain those. Changes to it appear only when the adapter is notified.
     */
    public final ArrayList items;
    public final Context context;
    /**
     * Chosen once in the constructor. It decides both the bind-time visibility and whether rows
     * get the outline background at creation.
     */
    public final boolean compact;
    public final SearchFragment host;

    public AppListAdapter4(SearchFragment searchFragment, Context context, ArrayList arrayList, boolean z) {
        this.host = searchFragment;
        this.items = arrayList;
        this.context = context;
        this.compact = z;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder baseViewHolder, int i) {
        MultiItemViewHolder multiItemViewHolder = (MultiItemViewHolder) baseViewHolder;
        AppListLoader appListLoader = (AppListLoader) this.items.get(i);
        multiItemViewHolder.title.setText(appListLoader.label);
        String str = appListLoader.packageName;
        String str2 = appListLoader.className;
        Context context = this.context;
        // Reads the icon pack name on every bind and hands the entry's package, class and user
        // handle to the loader, which fills the holder's icon view.
        OrbitUtils.loadShortcutIcon(context, str, str2, OrbitUtils.getIconPackName(context), multiItemViewHolder.icon, appListLoader.user);
        multiItemViewHolder.title.setTextColor(OrbitUtils.getColor4Text(this.context));
        // Visibility is set explicitly on both paths because holders are reused. 0 is VISIBLE and
        // 8 is GONE, and the label stays GONE either way.
        if (!this.compact) {
            View view = multiItemViewHolder.overlay;
            if (view != null) {
                view.setVisibility(0);
            }
            multiItemViewHolder.icon.setVisibility(0);
            multiItemViewHolder.label.setVisibility(8);
            IconBadge.applyBadgeToImage(multiItemViewHolder.icon, appListLoader.packageName, 1.0f);
        } else {
            View view2 = multiItemViewHolder.overlay;
            if (view2 != null) {
                view2.setVisibility(8);
            }
            multiItemViewHolder.icon.setVisibility(8);
            multiItemViewHolder.label.setVisibility(8);
            SearchFragment searchFragment = this.host;
            // Compact padding is 2% of the host's width and height. For example, 1080×2400 gives
            // 21 px left/right and 48 px top/bottom.
            int i2 = (searchFragment.screenWidth * 2) / 100;
            int i3 = (searchFragment.screenHeight * 2) / 100;
            multiItemViewHolder.title.setPadding(i2, i3, i2, i3);
        }
        // A fresh touch listener replaces the previous one on each bind. It captures the position
        // i as bound, and the user handle is passed as a string via concatenation with "".
        multiItemViewHolder.container.setOnTouchListener(new RecentAppTouchListener(this, appListLoader.packageName, appListLoader.className, appListLoader.user + "", i, multiItemViewHolder, appListLoader));
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row comes from item_app_card. Each view is looked up by id and cast, so the layout
        // must hold those ids with those types. The overlay may be missing and is null-checked
        // wherever it is used.
        View itemView = androidx.datastore.preferences.protobuf.g_2.n(viewGroup, R.layout.item_app_card, viewGroup, false);
        MultiItemViewHolder multiItemViewHolder = new MultiItemViewHolder(itemView);
        multiItemViewHolder.title = (TextView) itemView.findViewById(R.id.tv_app_label);
        multiItemViewHolder.icon = (ShapeableImageView) itemView.findViewById(R.id.iv_app_icon);
        multiItemViewHolder.container = (LinearLayout) itemView.findViewById(R.id.container_layout);
        multiItemViewHolder.overlay = (RelativeLayout) itemView.findViewById(R.id.overlay_rl);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.cat_icon_iv);
        TextView textView = new TextView(this.context);
        multiItemViewHolder.label = textView;
        // The label is pinned to the icon's top and end edges (rule 6 is ALIGN_TOP, 19 is
        // ALIGN_END). It has white 8sp text (unit 2 is SP), centered with gravity 17, on a
        // notification-style background.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(6, R.id.iv_app_icon);
        layoutParams.addRule(19, R.id.iv_app_icon);
        layoutParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackground(OrbitUtils.createNotificationBackground(this.context));
        textView.setTextColor(-1);
        textView.setTextSize(2, 8.0f);
        textView.setGravity(17);
        SearchFragment searchFragment = this.host;
        // Side padding is width/200 and the square size is 4% of width. For a 1080 px width that
        // gives 5 px and 43 px.
        textView.setPadding(searchFragment.screenWidth / 200, 0, searchFragment.screenWidth / 200, 0);
        int i2 = (searchFragment.screenWidth * 4) / 100;
        textView.getLayoutParams().width = i2;
        textView.getLayoutParams().height = i2;
        textView.setVisibility(8);
        RelativeLayout relativeLayout = multiItemViewHolder.overlay;
        if (relativeLayout != null) {
            relativeLayout.addView(textView);
        }
        OrbitUtils.applyShapeAppearance(this.context, multiItemViewHolder.icon);
        RelativeLayout relativeLayout2 = multiItemViewHolder.overlay;
        if (relativeLayout2 != null) {
            // The icon box is 10% of screen width but never under 40 px. A width of 1080 gives
            // 108, while 300 gives 30, which is raised to 40.
            int max = Math.max(40, (searchFragment.screenWidth * 10) / 100);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(max, max);
            layoutParams2.setMargins(0, 0, searchFragment.dp(8), 0);
            relativeLayout2.setLayoutParams(layoutParams2);
            // With an overlay, the overlay takes the fixed square and the icon fills it with
            // MATCH_PARENT. Without one, the icon itself takes the square.
            multiItemViewHolder.icon.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        } else {
            int max2 = Math.max(40, (searchFragment.screenWidth * 10) / 100);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(max2, max2);
            layoutParams3.setMargins(0, 0, searchFragment.dp(8), 0);
            multiItemViewHolder.icon.setLayoutParams(layoutParams3);
        }
        // The title takes all remaining width (0 width, weight 1). It is a single ellipsized line
        // with gravity 8388627, which is START | CENTER_VERTICAL.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams4.setMargins(searchFragment.dp(8), 0, searchFragment.dp(8), 0);
        multiItemViewHolder.title.setLayoutParams(layoutParams4);
        multiItemViewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
        multiItemViewHolder.title.setGravity(8388627);
        multiItemViewHolder.title.setMaxLines(1);
        multiItemViewHolder.title.setPadding(0, 0, searchFragment.dp(4), 0);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.setMargins(0, searchFragment.dp(2), 0, searchFragment.dp(2));
        multiItemViewHolder.container.setLayoutParams(layoutParams5);
        // The category icon is an 18dp square drawn at 40% alpha.
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(searchFragment.dp(18), searchFragment.dp(18));
        layoutParams6.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(layoutParams6);
        imageView.setAlpha(0.4f);
        multiItemViewHolder.title.setTypeface(searchFragment.typeface);
        // Because compact never changes for this adapter, the outline background is set once here
        // instead of on every bind.
        if (this.compact) {
            multiItemViewHolder.container.setBackground(OrbitUtils.createOutlineBackground(this.context));
        }
        return multiItemViewHolder;
    }
}
