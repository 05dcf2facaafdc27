/*
 * Backs the live-wallpaper grid from a list of WallpaperItem rows whose type field doubles as the
 * RecyclerView view type. onCreateViewHolder builds a holder for each type, and onBindViewHolder
 * fills the holder at a position from the row at that position. Because both use the same type,
 * each cast in onBindViewHolder matches the holder class created for that row. Taps on server rows
 * go to ThemeActionListener, taps on local downloads go to WallpaperClickListener kind 4, and the
 * header row goes to ViewClickHandler. All three receive this adapter so they can reach the
 * fragment.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.pulse.controls.ThemeActionListener;
import app.home.OrbitViewHolder;
import app.home.ViewClickHandler;
import app.color2.OrbitUtils;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid adapter for the live-wallpapers screen.
 * <p>
 * Rows are server wallpapers (type 0), the premium header (type 1), local downloads (type 2) and
 * shared rows of type 3; see {@link WallpaperItem}.
 */
public final class LiveWallpaperAdapter extends RecyclerView.Adapter {

    /**
     * The owning screen, used for its context, resources and availability check. Holders and click
     * listeners also reach it through this field.
     */
    public final LiveWallpaperFragment fragment;

    /**
     * Rows in display order. The adapter only reads this list, so a caller that changes it must
     * also notify the adapter before the grid rebinds.
     */
    public final ArrayList<WallpaperItem> items = new ArrayList<>();

    public LiveWallpaperAdapter(LiveWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the row's own type ties the holder class to the row: a type 1 row always gets
        // a PremiumHeaderViewHolder. LiveWallpaperSpanLookup reads this value too, and gives type
        // 3 rows its spanSize columns.
        return items.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Type 1 gets the header holder and type 3 an OrbitViewHolder. Every other type,
            // including 0 and 2, gets a LiveWallpaperViewHolder.
            switch (itemType) {
                case 1: {
                    View itemView = inflater.inflate(2131558715, parent, false);
                    // The container's height is replaced by a dimension from the fragment's
                    // resources before the holder is built. The holder then looks up the same view
                    // as its click container.
                    ViewGroup.LayoutParams params = itemView.findViewById(2131363674).getLayoutParams();
                    params.height = fragment.getResources().getDimensionPixelSize(2131166805);

                    return new PremiumHeaderViewHolder(this, itemView);
                }
                case 3:
                    return new OrbitViewHolder(inflater.inflate(2131558714, parent, false));
                default:
                    // The thumbnail-row holder's fields are assigned here rather than in its
                    // constructor, so every type 0 or type 2 holder must come from this branch.
                    View v = inflater.inflate(2131558592, parent, false);
                    LiveWallpaperViewHolder vh = new LiveWallpaperViewHolder(v);
                    vh.thumbnail = v.findViewById(2131362601);
                    vh.badge = v.findViewById(2131362742);
                    vh.titleView = v.findViewById(2131363766);
                    vh.sizeView = v.findViewById(2131362297);
                    vh.loadingView = v.findViewById(2131362296);
                    vh.selectedView = v.findViewById(2131363010);
                    return vh;
            }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperItem wallpaper = items.get(position);

            // Binding switches on the row type, which equals the view type the holder was created
            // for. Type 3 rows and unknown types are left exactly as inflated.
            switch (wallpaper.type) {
                case 1:
                    // Premium header
                    PremiumHeaderViewHolder hHolder = (PremiumHeaderViewHolder) holder;
                    hHolder.titleView.setText(2131953160);
                    hHolder.subtitleView.setText(2131953159);
                    // The badge shows only when OrbitUtils.isTopWidgetAllowed returns false for
                    // the fragment's context.
                    int badgeVisibility = OrbitUtils.isTopWidgetAllowed(LiveWallpaperFragment.getFragmentContext(fragment))
                            ? View.GONE : View.VISIBLE;
                    hHolder.badgeView.setVisibility(badgeVisibility);
                    // A fresh listener is set on every bind, replacing whatever a previous row
                    // left on this recycled holder.
                    ViewClickHandler handler = new ViewClickHandler(17, this);
                    hHolder.container.setOnClickListener(handler);
                    break;
                case 2: {
                    // Local download
                    LiveWallpaperViewHolder lHolder = (LiveWallpaperViewHolder) holder;
                    // A local download's thumbnail is the file in its tempFile field. Glide shows
                    // the placeholder drawable until that file loads.
                    File thumbnailFile = wallpaper.download.tempFile;

                    RequestBuilder<Drawable> request =
                            Glide
                            .with(LiveWallpaperFragment.getFragmentContext(fragment))
                            .as(Drawable.class)
                            .load(thumbnailFile)
                            .placeholder(2131231119);
                    request.into(lHolder.thumbnail);

                    RoundedImageView rounded = lHolder.thumbnail;
                    rounded.setCornerRadius(20f);
                    lHolder.badge.setVisibility(View.GONE);

                    // These three views are null-checked because findViewById returns null when
                    // the inflated layout lacks the id.
                    if (lHolder.titleView != null) {
                        lHolder.titleView.setVisibility(View.GONE);
                    }
                    if (lHolder.loadingView != null) {
                        lHolder.loadingView.setVisibility(View.GONE);
                    }
                    if (lHolder.selectedView != null) {
                        lHolder.selectedView.setVisibility(View.VISIBLE);
                    }

                    // Kind 4 opens the download's preview. The listener carries the FileSet
                    // itself, so the tap needs no position lookup.
                    WallpaperClickListener click = new WallpaperClickListener(this, 4, wallpaper.download);
                    rounded.setOnClickListener(click);
                    break;
                }
                case 0:
                    // Server wallpaper
                    LiveWallpaperViewHolder pHolder = (LiveWallpaperViewHolder) holder;
                    // Plain concatenation with no separator added, so either the base or the thumb
                    // path must supply the slash between them.
                    String url = OrbitUtils.websiteUrl + wallpaper.wallpaper.thumb;

                    RequestBuilder<Drawable> requestThumb =
                            Glide
                            .with(LiveWallpaperFragment.getFragmentContext(fragment))
                            .load(url)
                            .placeholder(2131231119);
                    requestThumb.into(pHolder.thumbnail);

                    RoundedImageView thumb = pHolder.thumbnail;
                    thumb.setCornerRadius(20f);

                    // A server wallpaper is locked when the fragment reports it unavailable. The
                    // same flag drives the badge and is passed to ThemeActionListener, so the tap
                    // can act on it.
                    boolean locked = !LiveWallpaperFragment.isWallpaperAvailable(fragment, wallpaper.wallpaper);
                    int vis = locked ? View.VISIBLE : View.GONE;
                    pHolder.badge.setVisibility(vis);

                    if (pHolder.titleView != null) {
                        pHolder.titleView.setVisibility(View.GONE);
                    }
                    if (pHolder.loadingView != null) {
                        // Unlike local downloads, server rows show the loading view and hide the
                        // selected view.
                        pHolder.loadingView.setVisibility(View.VISIBLE);
                    }
                    if (pHolder.selectedView != null) {
                        pHolder.selectedView.setVisibility(View.GONE);
                    }

                    TextView sizeText = pHolder.sizeView;

                    // The label is the String.valueOf form of the wallpaper's size field, with no
                    // unit added.
                    String sizeLabel = String.valueOf(wallpaper.wallpaper.size);
                    sizeText.setText(sizeLabel);

                    ThemeActionListener listener = new ThemeActionListener(
                            this, locked, wallpaper.wallpaper, wallpaper.wallpaper.path);
                    thumb.setOnClickListener(listener);
                    break;
                default:
                    break;
            }
        }

}
