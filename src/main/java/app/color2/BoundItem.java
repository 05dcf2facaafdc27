package app.color2;

import android.graphics.drawable.Drawable;

import app.backup.BillingManager;
import zennotec.launcher.evviro.ui.IconStudioActivity;

/**
 * Shows one resolved icon option on the main thread. It caches the drawable under the render key
 * plus the option key, as renderIcons looks it up, and is dropped when a newer render pass has
 * started since it was queued.
 */
public final class BoundItem implements Runnable {
    public final IconStudioActivity activity;
    public final String renderKey;
    public final ImageEntry entry;
    public final Drawable drawable;
    public final int generation;
    public final String packageName;
    public final BillingManager settings;

    public BoundItem(IconStudioActivity activity, String renderKey, ImageEntry entry, Drawable drawable, int generation, String packageName, BillingManager settings) {
        this.activity = activity;
        this.renderKey = renderKey;
        this.entry = entry;
        this.drawable = drawable;
        this.generation = generation;
        this.packageName = packageName;
        this.settings = settings;
    }

    @Override
    public final void run() {
        if (activity.renderCounter.get() != generation || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (drawable != null) {
            activity.iconBitmapCache.put(renderKey + "#" + entry.key, drawable);
        }
        IconStudioActivity.applyShape(entry.icon, packageName, settings);
        IconStudioActivity.setIconWithCrossfade(entry.icon, drawable, true);
    }
}
