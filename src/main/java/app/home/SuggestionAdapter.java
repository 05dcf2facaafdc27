/*
 * Feeds the search fragment's lists, with the type choosing between two kinds of row. Type 0 shows
 * contacts from ItemInfo entries with a photo or a placeholder icon, and any other type shows
 * recent query strings with a tinted icon. Sizes, colours and typeface come from the fragment at
 * create or bind time, and each bound row gets an ActionClickListener3 that carries its item for
 * taps. The list is held by reference, so changes to it appear once the adapter is notified.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.color2.OrbitUtils;
import app.launcher.recent.ItemInfo;
import zennotec.launcher.evviro.R;

public final class SuggestionAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final int type;
    public final ArrayList items;
    public final SearchFragment fragment;

    public SuggestionAdapter(SearchFragment searchFragment, ArrayList arrayList, int i) {
        this.type = i;
        this.fragment = searchFragment;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.type) {
            case 0:
                ItemViewHolder3 suggestionViewHolder = (ItemViewHolder3) baseViewHolder;
                ItemInfo itemInfo = (ItemInfo) this.items.get(i);
                suggestionViewHolder.titleView.setText(itemInfo.title);
                String str = itemInfo.subtitle;
                SearchFragment searchFragment = this.fragment;
                // Text-only mode hides the icon and restyles the title instead of loading any
                // image.
                if (OrbitUtils.isTextOnlyMode(searchFragment.context)) {
                    suggestionViewHolder.iconView.setVisibility(8);
                    suggestionViewHolder.titleView.setTextColor(OrbitUtils.getColor4Text(searchFragment.context));
                    suggestionViewHolder.titleView.setTextSize(2, 14.0f);
                } else if (str == null) {
                    // Without a photo URI, Glide is cleared on the view first, so a load started
                    // for a recycled row cannot later overwrite the placeholder.
                    com.bumptech.glide.Glide.with(searchFragment.context).clear(suggestionViewHolder.iconView);
                    suggestionViewHolder.iconView.setImageResource(R.drawable.ic_person);
                } else {
                    com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(searchFragment.context).asBitmap().load(str);
                    // With a URI, the bitmap is delivered to an ImageTarget that holds both the
                    // icon view and the holder.
                    request.into(new ImageTarget(this, suggestionViewHolder.iconView, suggestionViewHolder));
                }
                // The click listener is rebuilt on every bind, so a recycled row always acts on
                // its current item.
                suggestionViewHolder.rootLayout.setOnClickListener(new ActionClickListener3(this, 0, itemInfo));
                return;
            default:
                SuggestionViewHolder recentViewHolder = (SuggestionViewHolder) baseViewHolder;
                String str2 = (String) this.items.get(i);
                recentViewHolder.titleView.setText(str2);
                SearchFragment searchFragment2 = this.fragment;
                recentViewHolder.titleView.setTextColor(OrbitUtils.getColor4Text(searchFragment2.context));
                recentViewHolder.titleView.setTypeface(searchFragment2.typeface);
                recentViewHolder.iconView.setColorFilter(OrbitUtils.getColor2(searchFragment2.context), PorterDuff.Mode.SRC_IN);
                // Recent rows take their text and icon colours from the current theme on each
                // bind, and a tap passes the query string to ActionClickListener3 with type 1.
                recentViewHolder.itemView.setOnClickListener(new ActionClickListener3(this, 1, str2));
                return;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.type) {
            case 0:
                ItemViewHolder3 itemViewHolder3 = new ItemViewHolder3(androidx.datastore.preferences.protobuf.g_2.n(viewGroup, R.layout.item_contact, viewGroup, false));
                itemViewHolder3.titleView = (TextView) itemViewHolder3.itemView.findViewById(R.id.res_0x7f0b0227_text_title);
                itemViewHolder3.iconView = (ImageView) itemViewHolder3.itemView.findViewById(R.id.res_0x7f0b00f4_icon);
                itemViewHolder3.rootLayout = (LinearLayout) itemViewHolder3.itemView.findViewById(R.id.res_0x7f0b0287_text_subtitle);
                RelativeLayout relativeLayout = (RelativeLayout) itemViewHolder3.itemView.findViewById(R.id.res_0x7f0b0175_layout_center);
                SearchFragment searchFragment = this.fragment;
                // Sizes are percentages of screen width, using integer division. For example, with
                // fontSize 10 and screenWidth 1080, the icon is 108 px square with a top margin of
                // 21, the title is 151 wide, and the row container is 194 wide with margins of 10.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((searchFragment.fontSize * searchFragment.screenWidth) / 100, (searchFragment.fontSize * searchFragment.screenWidth) / 100);
                layoutParams.setMargins(0, (searchFragment.screenWidth * 2) / 100, 0, 0);
                itemViewHolder3.iconView.setLayoutParams(layoutParams);
                itemViewHolder3.titleView.setLayoutParams(new LinearLayout.LayoutParams((searchFragment.screenWidth * 14) / 100, -2));
                itemViewHolder3.titleView.setPadding(searchFragment.screenWidth / 100, searchFragment.screenWidth / 100, searchFragment.screenWidth / 100, searchFragment.screenWidth / 100);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((searchFragment.screenWidth * 18) / 100, -2);
                layoutParams2.setMargins(searchFragment.screenWidth / 100, searchFragment.screenWidth / 100, searchFragment.screenWidth / 100, searchFragment.screenWidth / 100);
                itemViewHolder3.rootLayout.setLayoutParams(layoutParams2);
                itemViewHolder3.rootLayout.setGravity(17);
                itemViewHolder3.titleView.setTypeface(searchFragment.typeface);
                // Text-only mode adds the outline background here at creation, with padding of 2
                // percent of the width on the sides and 2 percent of the height on top and bottom.
                if (OrbitUtils.isTextOnlyMode(searchFragment.context)) {
                    itemViewHolder3.rootLayout.setBackground(OrbitUtils.createOutlineBackground(searchFragment.context));
                    itemViewHolder3.rootLayout.setPadding((searchFragment.screenWidth * 2) / 100, (searchFragment.screenHeight * 2) / 100, (searchFragment.screenWidth * 2) / 100, (searchFragment.screenHeight * 2) / 100);
                }
                return itemViewHolder3;
            default:
                SuggestionViewHolder suggestionViewHolder2 = new SuggestionViewHolder(androidx.datastore.preferences.protobuf.g_2.n(viewGroup, R.layout.item_recent, viewGroup, false));
                // Recent rows only look up their views here; all of their styling happens in
                // onBindViewHolder.
                suggestionViewHolder2.titleView = (TextView) suggestionViewHolder2.itemView.findViewById(R.id.res_0x7f0b02e3_text_recent);
                suggestionViewHolder2.iconView = (ImageView) suggestionViewHolder2.itemView.findViewById(R.id.res_0x7f0b02e2_icon_recent);
                return suggestionViewHolder2;
        }
    }
}
