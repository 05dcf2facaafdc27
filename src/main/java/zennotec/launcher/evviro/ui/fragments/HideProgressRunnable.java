package zennotec.launcher.evviro.ui.fragments;

/**
 * Re-enables taps on the live-wallpaper grid; posted with a delay from the click handler.
 */
public final class HideProgressRunnable extends Object implements Runnable {

    /**
     * Which run() body this callback runs.
     */
    public final int kind;

    /**
     * Only the adapter's fragment is used.
     */
    public final LiveWallpaperAdapter adapter;

    public HideProgressRunnable(LiveWallpaperAdapter adapter, int kind) {
        super();
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Every kind re-enables single taps the same way, so the kind passed in does not change
        // the outcome.
        switch (kind) {
            case 0:
                LiveWallpaperFragment.setSingleTap(adapter.fragment, true);
                break;
            case 1:
                LiveWallpaperFragment.setSingleTap(adapter.fragment, true);
                break;
            default:
                LiveWallpaperFragment.setSingleTap(adapter.fragment, true);
                break;
        }
    }
}
