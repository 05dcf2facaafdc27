package zennotec.launcher.evviro.ui.fragments;

import app.launcher.recent.LiveWallItem;

import render.FileSet;

/**
 * A row of the live-wallpaper grid: its view type plus either a server wallpaper or a local download.
 */
public final class WallpaperItem extends Object {

    /**
     * One of the view types read by LiveWallpaperAdapter: type 0 reads wallpaper, type 2 reads
     * download, and other types read neither.
     */
    public final int type;

    public final LiveWallItem wallpaper;

    public final FileSet download;

    public WallpaperItem(int type, LiveWallItem wallpaper, FileSet download) {
        super();
        this.type = type;
        this.wallpaper = wallpaper;
        this.download = download;
    }
}
