/*
 * A RecyclerView adapter that builds and fills the news screen's cards and rows from a shared list
 * of NewsItem objects. onCreateViewHolder picks the layout by kind and attaches touch feedback.
 * onBindViewHolder tells the two holder types apart with instanceof, so the kind only matters when
 * a view is created. Each bind sets the tap target, the picture or the dividers, and text colours
 * derived from one base colour.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.AdapterBase;
import app.color2.OrbitUtils;
import app.home.TouchFeedbackListener;
import app.news.NewsItem;
import zennotec.launcher.evviro.R;

/**
 * One list of the news screen, told apart by kind: 1 the carousel's picture cards, 2 the
 * headlines beside it, 0 the grid below. The list is the activity's own and is refilled in place;
 * a tap on a story opens its link.
 */
public final class NewsListAdapter extends AdapterBase<RecyclerView.ViewHolder> {
    public final int kind;
    /**
     * A raw list owned by the caller; every element must be a NewsItem, since binding casts each
     * one.
     */
    public final ArrayList items;

    public NewsListAdapter(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so the count follows the caller's list as it is refilled.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only kind 1 gets the picture card; kinds 0 and 2 both fall through to the row layout
        // below.
        if (kind == 1) {
            View card = inflater.inflate(R.layout.item_news_featured, parent, false);
            FeaturedViewHolder holder = new FeaturedViewHolder(card, card.findViewById(R.id.news_featured_image));
            card.setOnTouchListener(new TouchFeedbackListener(holder, 1, context));
            return holder;
        }
        NewsViewHolder holder = new NewsViewHolder(inflater.inflate(R.layout.item_news_row, parent, false));
        holder.itemView.setOnTouchListener(new TouchFeedbackListener(holder, 3, context));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsItem item = (NewsItem) items.get(position);
        View view = holder.itemView;
        Context context = view.getContext();
        // The cards' text sits on a dark band over the picture.
        int textColor = holder instanceof FeaturedViewHolder ? Color.WHITE : OrbitUtils.getHomeAccentColor(context);
        // The listener is set again on every bind, so a recycled view opens the story now bound to
        // it, not its previous one.
        view.setOnClickListener(v -> ColorUtils.openUrl(v.getContext(), item.link));
        TextView title;
        TextView source;
        if (holder instanceof FeaturedViewHolder) {
            title = view.findViewById(R.id.news_featured_title);
            source = view.findViewById(R.id.news_featured_source);
            ImageView image = (ImageView) ((FeaturedViewHolder) holder).icon;
            if (!TextUtils.isEmpty(item.imageUrl)) {
                com.bumptech.glide.Glide.with(context).load(item.imageUrl).centerCrop().into(image);
            } else {
                // Clearing cancels any load still pending for the recycled card, so a story
                // without a picture does not show the previous story's image.
                com.bumptech.glide.Glide.with(context).clear(image);
                image.setImageDrawable(null);
            }
        } else {
            NewsViewHolder row = (NewsViewHolder) holder;
            title = row.titleView;
            source = row.sourceView;
            // Only the first row draws the line above it; every row draws the one below.
            row.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The dividers use the same base colour at 12% alpha, fainter than the 60% source
            // text.
            row.topDivider.setBackgroundColor(ColorUtils.withAlpha(textColor, 0.12f));
            row.bottomDivider.setBackgroundColor(ColorUtils.withAlpha(textColor, 0.12f));
        }
        title.setText(item.title);
        title.setTextColor(textColor);
        title.setTypeface(OrbitUtils.getAppTypeface(context));
        source.setText(item.source);
        // The source line is the title colour at 60% alpha; for example, white becomes a
        // translucent white on the cards.
        source.setTextColor(ColorUtils.withAlpha(textColor, 0.6f));
        source.setTypeface(OrbitUtils.getAppTypeface(context));
    }
}
