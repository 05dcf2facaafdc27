package zennotec.launcher.evviro.ui.fragments;

import java.io.File;

import app.launcher.recent.LiveWallItem;

/**
 * A row of the static wallpaper grid: its view type plus either a server wallpaper or a local file.
 */
public final class StaticWallpaperItem extends Object {

    public final int type;

    public final LiveWallItem wallpaper;

    /**
     * Set for local-file rows, while server rows use wallpaper; the click handler ignores rows
     * whose wallpaper is null.
     */
    public final File file;

    public StaticWallpaperItem(int type, LiveWallItem wallpaper, File file) {
        super();
        this.type = type;
        this.wallpaper = wallpaper;
        this.file = file;
    }
}
