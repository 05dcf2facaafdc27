/*
 * Feeds the wallpaper screen's RecyclerView from a list of items whose type field picks both the
 * row layout and how it is bound. Type 0 is a remote wallpaper, 3 a local file, 1 and 2 option
 * rows for picking a photo or syncing with the theme, and 5 the horizontal showcase row. Each
 * clickable view gets a WallpaperClickListener or StaticActionClickListener holding this adapter
 * plus an action code, so clicks route back to the fragment.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.home.OrbitViewHolder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zennotec.launcher.evviro.R;

import app.color2.OrbitUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class WallpaperAdapter extends RecyclerView.Adapter {

    public final StaticWallpaperFragment fragment;

    public final LayoutInflater inflater;

    public final ArrayList<StaticWallpaperItem> items = new ArrayList<>();

    public WallpaperAdapter(StaticWallpaperFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The item's type is also switched on in onBindViewHolder, so a type must map to a
        // compatible holder in both places or the casts there fail.
        return items.get(i).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // 1, 2: option rows; 4: static row; 5: showcase row; others: wallpaper thumbnails
        return switch (type) {
            case 1 -> new OptionRowHolder(this, inflater.inflate(R.layout.option_row, parent, false));
            // Types 1 and 2 share one layout. Every difference between them, including icon
            // visibility, texts and divider, is set during binding.
            case 2 -> new OptionRowHolder(this, inflater.inflate(R.layout.option_row, parent, false));
            case 5 -> new WallpaperRowHolder(this, parent);
            case 4 -> new OrbitViewHolder(inflater.inflate(R.layout.option_row_showcase, parent, false));
            default -> {
                // Any type not listed, including 0 and 3, gets a thumbnail holder whose child
                // views are looked up once here, not on each bind.
                View view = inflater.inflate(R.layout.item_theme, parent, false);
                StaticWallpaperViewHolder holder = new StaticWallpaperViewHolder(view);
                holder.thumbnail = view.findViewById(R.id.themePreview);
                holder.badge     = view.findViewById(R.id.infoUpdate);
                holder.titleView = view.findViewById(R.id.themeTitle);
                holder.loadingView = view.findViewById(R.id.progressBar);
                holder.selectedView = view.findViewById(R.id.activeTick);
                yield holder;
            }
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        StaticWallpaperItem item = items.get(pos);
        StaticWallpaperFragment context = this.fragment;
        // Type 4 has no branch, so its showcase layout is shown as inflated with nothing bound.
        switch (item.type) {
            // showcase row
            case 5 -> ((WallpaperRowHolder) holder).row
                    .setItems(StaticWallpaperFragment.getShowcaseItems(context));
            // online wallpaper
            case 0 -> {
                StaticWallpaperViewHolder wallHolder = (StaticWallpaperViewHolder) holder;
                // The image URL is the site base plus the wallpaper's relative path, shown with a
                // placeholder until Glide finishes.
                com.bumptech.glide.Glide.with(wallHolder.itemView)
                      .load(OrbitUtils.websiteUrl + item.wallpaper.path)
                      .placeholder(R.drawable.loading_icon_orbit).into(wallHolder.thumbnail);
                // The badge is visible only when callIsAvailable returns false for this wallpaper.
                wallHolder.badge.setVisibility(StaticWallpaperFragment.callIsAvailable(context,
                        item.wallpaper) ? View.GONE : View.VISIBLE);
                // The layout may lack these two views, so each is null-checked. Remote items show
                // the progress view and hide the tick.
                if (wallHolder.loadingView != null) wallHolder.loadingView.setVisibility(View.VISIBLE);
                if (wallHolder.selectedView != null) wallHolder.selectedView.setVisibility(View.GONE);
                wallHolder.titleView.setText(String.valueOf(item.wallpaper.category));
                // Action code 0 with the holder, whereas local files pass code 1 with the file
                // itself.
                wallHolder.thumbnail.setOnClickListener(new WallpaperClickListener(this, 0, wallHolder));
            }
            // local wallpaper file
            case 3 -> {
                StaticWallpaperViewHolder viewHolder = (StaticWallpaperViewHolder) holder;
                com.bumptech.glide.Glide.with(viewHolder.itemView)
                      .as(Drawable.class)
                      .load(item.file)
                      .placeholder(R.drawable.loading_icon_orbit)
                      .into(viewHolder.thumbnail);
                // Local files get the opposite state from remote ones: no badge, no progress view,
                // and the tick shown.
                viewHolder.badge.setVisibility(View.GONE);
                if (viewHolder.loadingView != null) viewHolder.loadingView.setVisibility(View.GONE);
                if (viewHolder.selectedView != null) viewHolder.selectedView.setVisibility(View.VISIBLE);
                viewHolder.thumbnail.setOnClickListener(new WallpaperClickListener(this, 1, item.file));
            }
            // pick own photo
            case 1 -> {
                OptionRowHolder optionRow = (OptionRowHolder) holder;
                // The large icon is hidden and the folder glyph goes in the badge slot.
                optionRow.iconView.setVisibility(View.GONE);
                optionRow.badgeView.setImageResource(R.drawable.ic_orbit_folder);
                optionRow.titleView.setText(R.string.choose_other);
                optionRow.subtitleView.setText(R.string.showcase_choose_photo_desc);
                // The divider under this row is hidden when a top widget is allowed, or when the
                // size of c_2.t for the context is below one.
                boolean hidePickDivider = OrbitUtils.isTopWidgetAllowed(fragment.context)
                        || com.bumptech.glide.c_2.t(fragment.context).size() < 1;
                optionRow.dividerView.setVisibility(hidePickDivider
                        ? View.GONE : View.VISIBLE);
                // Action codes do not follow item types: type 1 sends code 1, while type 2 below
                // sends code 0.
                optionRow.container.setOnClickListener(new StaticActionClickListener(this, 1));
            }
            // sync with theme
            case 2 -> {
                OptionRowHolder optionRow = (OptionRowHolder) holder;
                optionRow.iconView.setVisibility(View.VISIBLE);
                // The icon previews the current background drawable, made fresh on each bind.
                optionRow.iconView.setImageDrawable(OrbitUtils.createBackgroundDrawable(fragment.context));
                optionRow.badgeView.setImageResource(R.drawable.ic_orbit_sync);
                optionRow.titleView.setText(R.string.theme_sync_title);
                optionRow.subtitleView.setText(R.string.theme_sync_summary);
                optionRow.dividerView.setVisibility(View.GONE);
                optionRow.container.setOnClickListener(new StaticActionClickListener(this, 0));
            }
        }
    }
}
