package iconpacks;

import java.util.List;

import app.color2.IconStudioCallbacks;

/**
 * Hands a new icon-pack list to the icon studio on the main thread: mode 0 for the list read from
 * the disk cache, 1 for a fresh one from the server. Either way the studio rebuilds its pack
 * cards unless it is busy.
 */
public final class PackageListDelivery implements Runnable {
    public final IconStudioCallbacks callback;
    public final List packs;
    public final int mode;

    public PackageListDelivery(IconStudioCallbacks callback, List packs, int mode) {
        this.callback = callback;
        this.packs = packs;
        this.mode = mode;
    }

    @Override
    public void run() {
        callback.reloadIfIdle();
    }
}
