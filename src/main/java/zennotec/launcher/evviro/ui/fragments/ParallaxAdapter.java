/*
 * Shows a list of ParallaxWallpaper entries as a grid of thumbnail rows that all use one
 * ParallaxViewHolder layout. onBindViewHolder loads each thumbnail with Glide and shows a lock
 * badge when the fragment reports the wallpaper as not unlocked. Taps go through
 * WallpaperClickListener kind 6, which hands the entry to
 * ParallaxWallpaperFragment.handleWallpaperClick.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import model.ParallaxWallpaper;

/**
 * Grid adapter for the 3-D parallax wallpapers screen.
 * <p>
 * Each row is a rounded thumbnail with a "3D" label, a lock badge for wallpapers that are not
 * unlocked and a size label; tapping a row hands the wallpaper to the fragment.
 */
public final class ParallaxAdapter extends RecyclerView.Adapter {

    public final ParallaxWallpaperFragment fragment;

    /**
     * Stored as passed, so changes the caller makes to this list appear here once the adapter is
     * notified.
     */
    public final List<ParallaxWallpaper> items;

    public ParallaxAdapter(ParallaxWallpaperFragment fragment, List<ParallaxWallpaper> items) {
        super();
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Inflates with the fragment's context rather than the parent's. All five views are wired
        // here because every row shares this one layout.
        LayoutInflater inflater = LayoutInflater.from(ParallaxWallpaperFragment.contextOf(fragment));
        View v = inflater.inflate(2131558656, parent, false);
        ParallaxViewHolder h = new ParallaxViewHolder(v);
        h.thumbnail = v.findViewById(2131363024);
        h.titleView = v.findViewById(2131363026);
        h.typeView = v.findViewById(2131363766);
        h.badge = v.findViewById(2131362742);
        h.sizeView = v.findViewById(2131362297);
            return h;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder is a ParallaxViewHolder, so this return only guards
        // against a holder of another class.
        if (!(holder instanceof ParallaxViewHolder)) return;
        ParallaxWallpaper w = items.get(position);
        ParallaxViewHolder h = (ParallaxViewHolder) holder;

            boolean locked;
            // Falls back to originalUrl when thumbUrl is null or empty, so a wallpaper whose
            // thumbUrl is "" loads its full image as the thumbnail.
            RequestBuilder<Drawable> request =
                    Glide
                     .with(ParallaxWallpaperFragment.contextOf(fragment))
                     .load(w.thumbUrl == null || w.thumbUrl.isEmpty() ? w.originalUrl : w.thumbUrl)
                     .placeholder(2131231119);
            request.into(h.thumbnail);

            h.titleView.setText("3D");

            locked = !ParallaxWallpaperFragment.isWallpaperUnlocked(fragment, w);
            h.badge.setVisibility(locked ? View.VISIBLE : View.GONE);

            h.typeView.setVisibility(View.GONE);

            // The size label is filled with the wallpaper's downloads count.
            String sizeLabel = String.valueOf(w.downloads);
            h.sizeView.setText(sizeLabel);
            View.OnClickListener clickListener = new WallpaperClickListener(this, 6, w);
            h.itemView.setOnClickListener(clickListener);
    }
}
