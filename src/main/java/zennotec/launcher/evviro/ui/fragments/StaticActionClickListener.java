package zennotec.launcher.evviro.ui.fragments;

import android.view.View;

/**
 * Click listener for two action tiles of the static wallpaper grid; each press animates the view first.
 */
public final class StaticActionClickListener extends Object implements View.OnClickListener {

    /**
     * Which onClick() body this callback runs.
     */
    public final int kind;

    /**
     * Only the adapter's fragment is read.
     */
    public final WallpaperAdapter holder;

    public StaticActionClickListener(WallpaperAdapter holder, int kind) {
        super();
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Both branches start the press animation before acting; kind 0 runs the none handler, and
        // any other kind runs the add-photo handler.
        switch (kind) {
            case 0: {
                StaticWallpaperFragment fragment = holder.fragment;
                StaticWallpaperFragment.callAnimateButtonPress(fragment, view);
                StaticWallpaperFragment.callOnNoneTapped(fragment);
                break;
            }
            default: {
                StaticWallpaperFragment fragment = holder.fragment;
                StaticWallpaperFragment.callAnimateButtonPress(fragment, view);
                StaticWallpaperFragment.callOnAddPhotoTapped(fragment);
                break;
            }
        }
    }
}
