/*
 * Serves as the single click listener for the wallpaper grids and their dialogs, switching on kind
 * to decide how to read target and payload. Kinds 0 and 1 open StaticWallpaperPreviewActivity for
 * a static server wallpaper or a local file. Kind 2 dismisses an intro dialog, kinds 3 and 5
 * forward a category tap, kind 4 opens a live-wallpaper download preview, and any other kind
 * handles a parallax wallpaper. The creator must pair each kind with the target and payload types
 * its branch casts to.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import app.launcher.recent.LiveWallItem;
import model.ParallaxWallpaper;
import app.badge3.WallpaperPickUtils;
import render.FileSet;
import app.color2.OrbitUtils;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

import java.io.File;

/**
 * Click listener shared by the wallpaper grids and their dialogs; {@link #kind} selects the action.
 */
public final class WallpaperClickListener extends Object implements View.OnClickListener {

    /**
     * Which onClick() body this callback runs.
     */
    public final int kind;

    /**
     * The adapter, fragment or SharedPreferences the action works on; its class depends on kind.
     */
    public final Object target;

    /**
     * Data for the action, depending on kind: a holder, File, Dialog, category string, FileSet or
     * ParallaxWallpaper.
     */
    public final Object payload;

    public WallpaperClickListener(Object target, int kind, Object payload) {
        super();
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                WallpaperAdapter adapter = (WallpaperAdapter) target;
                StaticWallpaperFragment fragment = adapter.fragment;
                StaticWallpaperFragment.callAnimateButtonPress(fragment, view);

                StaticWallpaperViewHolder itemViewHolder = (StaticWallpaperViewHolder) payload;
                // The position is read at click time, not captured at bind time, so it tracks rows
                // that have moved since. A value of -1 means the holder no longer maps to a row,
                // and the tap is ignored.
                int position = itemViewHolder.getAdapterPosition();
                if (position == -1) {
                    break;
                }

                StaticWallpaperItem data = adapter.items.get(position);
                LiveWallItem wallpaper = data.wallpaper;
                // Rows without a server wallpaper have nothing to preview in this branch, so they
                // are skipped.
                if (wallpaper == null) {
                    break;
                }

                boolean free = StaticWallpaperFragment.callIsAvailable(fragment, wallpaper);
                // A wallpaper that is not free opens the preview only while picks remain; otherwise the premium dialog shows.
                if (!free && !WallpaperPickUtils.hasPicksRemaining(fragment.context)) {
                    WallpaperPickUtils.logPickBlocked(fragment.context, "static");
                    OrbitUtils.showPrimeDialog(fragment.context, 2131954037);
                } else if (fragment.isAdded()) {
                    Context context = fragment.context;
                    int code = StaticWallpaperPreviewActivity.NO_RESULT;
                    Intent previewIntent = new Intent(context, StaticWallpaperPreviewActivity.class);
                    previewIntent.putExtra("wall_path", wallpaper.path);
                    previewIntent.putExtra("wall_thumb", wallpaper.thumb);
                    previewIntent.putExtra("wall_free", free);
                    fragment.startActivityForResult(previewIntent, 3101);
                }
                break;
            }
            case 1: {
                StaticWallpaperFragment fragment = ((WallpaperAdapter) target).fragment;
                StaticWallpaperFragment.callAnimateButtonPress(fragment, view);
                if (fragment.isAdded()) {
                    Context context = fragment.context;
                    File file = (File) payload;
                    String path = file.getAbsolutePath();
                    int code = StaticWallpaperPreviewActivity.NO_RESULT;
                    Intent previewIntent = new Intent(context, StaticWallpaperPreviewActivity.class);
                    previewIntent.putExtra("wall_local", path);
                    // A local file is passed as free without any availability or pick check.
                    previewIntent.putExtra("wall_free", true);
                    fragment.startActivityForResult(previewIntent, 3101);
                }
                break;
            }
            case 2:
                LiveWallpaperFragment.markIntroSeenAndDismiss((SharedPreferences) target, (Dialog) payload, view);
                break;
            case 3:
                LiveWallpaperFragment.onCategoryClicked((LiveWallpaperFragment) target, (String) payload, view);
                break;
            case 4: {
                LiveWallpaperAdapter adapter = (LiveWallpaperAdapter) target;
                LiveWallpaperFragment fragment = adapter.fragment;
                // The single-tap flag blocks repeat taps. It is cleared here, and
                // HideProgressRunnable sets it back after 500 ms, so a second tap within that
                // window does nothing.
                if (LiveWallpaperFragment.isSingleTap(fragment)) {
                    LiveWallpaperFragment.setSingleTap(fragment, false);
                    new Handler().postDelayed(new HideProgressRunnable(adapter, 0), 500L);
                    Context context = LiveWallpaperFragment.getFragmentContext(fragment);
                    FileSet download = (FileSet) payload;
                    String name = download.name;
                    String videoPath = download.file.getAbsolutePath();
                    File tempFile = download.tempFile;
                    // The thumbnail path is passed only when tempFile exists as a regular file;
                    // otherwise null is passed.
                    fragment.startActivity(LiveWallpaperPreviewActivity.createIntent(context, name, videoPath,
                            tempFile.isFile() ? tempFile.getAbsolutePath() : null));
                }
                break;
            }
            case 5:
                ParallaxWallpaperFragment.onCategoryClicked((ParallaxWallpaperFragment) target, (String) payload, view);
                break;
            // Kind 6, which ParallaxAdapter uses, and any unlisted kind end here.
            default: {
                ParallaxAdapter adapter = (ParallaxAdapter) target;
                ParallaxWallpaperFragment fragment = adapter.fragment;
                ParallaxWallpaperFragment.handleWallpaperClick(fragment, (ParallaxWallpaper) payload);
                break;
            }
        }
    }
}
