/*
 * Resolves icons in one of two modes, chosen by which constructor was used. Mode 0 loads one
 * launcher icon for an ImageView, caches it in OrbitUtils.iconLruCache and posts a BitmapApplyTask
 * to the main handler, giving up if the view's tag changed or the icon-background value moved on.
 * Mode 1 renders preview icons for IconStudioActivity: it chooses a component, then loads a
 * drawable for each ImageEntry and posts a BoundItem for it. That loop stops once the activity's
 * render counter no longer equals the task's generation. The generic fields hold different types
 * per mode.
 */
package app.color2;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import app.backup.BillingManager;
import app.backup.DispatchTask;
import app.icon2.LaunchableApps;
import app.icon2.PackageGroup;
import app.launcher.premium.BitmapApplyTask;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IconResolveTask implements Runnable {
    public final int mode;
    /**
     * Mode 0: a String passed to loadLauncherIcon; mode 1: the IconStudioActivity.
     */
    public final Object target;
    /**
     * Mode 0: the cache key; mode 1: the BillingManager holding option state, whose copy is
     * edited.
     */
    public final Object state;
    /**
     * Mode 0: the ImageView; mode 1: the list of candidate ComponentNames.
     */
    public final Object payload;
    public final String tag;
    public final Context context;
    /**
     * Mode 0: the UserHandle used when useCurrentUser is false; mode 1: the list of ImageEntry
     * items.
     */
    public final Object extra;
    /**
     * Mode 0: compared with OrbitUtils.getIconBackground; mode 1: compared with the activity's
     * renderCounter.
     */
    public final int generation;
    public final boolean useCurrentUser;
    public final String iconName;
    public final String packageName;

    public IconResolveTask(IconStudioActivity target, BillingManager state, ArrayList payload, String packPackage, Context context, ArrayList extra, int generation, boolean useCurrentUser, String iconName, String packName) {
        this.mode = 1;
        this.target = target;
        this.state = state;
        this.payload = payload;
        this.tag = packPackage;
        this.context = context;
        this.extra = extra;
        this.generation = generation;
        this.useCurrentUser = useCurrentUser;
        this.iconName = iconName;
        this.packageName = packName;
    }

    public IconResolveTask(String tag, ImageView imageView, int generation, Context context, String iconName, String packageName, String target, boolean useCurrentUser, UserHandle extra, String state) {
        this.mode = 0;
        this.tag = tag;
        this.payload = imageView;
        this.generation = generation;
        this.context = context;
        this.iconName = iconName;
        this.packageName = packageName;
        this.target = target;
        this.useCurrentUser = useCurrentUser;
        this.extra = extra;
        this.state = state;
    }

    @Override
    public final void run() {
        String iconName = this.iconName;
        int mode = this.mode;
        boolean useCurrentUser = this.useCurrentUser;
        Object extra = this.extra;
        Object payload = this.payload;
        Object state = this.state;
        Object target = this.target;
        switch (mode) {
            case 0:
                ImageView imageView = (ImageView) payload;
                // A view rebound to another item carries a different tag, so the work stops before
                // loading.
                if (this.tag.equals(imageView.getTag())) {
                    Context context = this.context;
                    int iconBackground = OrbitUtils.getIconBackground(context);
                    int generation = this.generation;
                    // Checked before the load and again after it, so a change during loading
                    // discards the result instead of caching it; e.g. a task made with 2 quits if
                    // the value is now 3.
                    if (generation == iconBackground) {
                        // With useCurrentUser, the process's own user is used and the icon then
                        // gets a round badge; otherwise the handle in extra is used.
                        Drawable loadLauncherIcon = OrbitUtils.loadLauncherIcon(context, iconName, this.packageName, (String) target, useCurrentUser ? android.os.Process.myUserHandle() : (UserHandle) extra);
                        if (useCurrentUser && loadLauncherIcon != null) {
                            loadLauncherIcon = OrbitUtils.makeRoundBadge(context, loadLauncherIcon);
                        }
                        // A missing icon is logged and replaced by the default icon.
                        if (loadLauncherIcon == null) {
                            Log.w("Constants", "No icon resolved for " + iconName + ", using default");
                            loadLauncherIcon = OrbitUtils.getDefaultIcon(context);
                        }
                        if (generation == OrbitUtils.getIconBackground(context)) {
                            LruCache lruCache = OrbitUtils.iconLruCache;
                            if (loadLauncherIcon != null) {
                                // The cache key is state, not the view tag.
                                lruCache.put((String) state, loadLauncherIcon);
                            } else {
                                loadLauncherIcon = OrbitUtils.getDefaultIcon(context);
                                lruCache.put((String) state, loadLauncherIcon);
                            }
                            // BitmapApplyTask gets the tag, generation, icon and whether the view
                            // is a ShapeableImageView, wrapped in DispatchTask code 17 and posted
                            // to the main handler.
                            OrbitUtils.mainHandler.post(new DispatchTask(imageView, 17, new BitmapApplyTask(this.tag, imageView, generation, context, loadLauncherIcon, imageView instanceof ShapeableImageView, 1)));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                IconStudioActivity iconStudioActivity = (IconStudioActivity) target;
                // The fallback and scope edits below are made on the object returned by copy().
                BillingManager billingManager = ((BillingManager) state).copy();
                ArrayList arrayList = (ArrayList) payload;
                ComponentName matchedComponent = null;
                // Without a custom pack, the first listed component is used, or none if the list
                // is empty, in which case nothing is rendered.
                ComponentName component = arrayList.isEmpty() ? null : (ComponentName) arrayList.get(0);
                String tag = this.tag;
                boolean isCustomPack = BillingManager.isCustomPack(tag);
                Context studioContext = this.context;
                if (isCustomPack) {
                    String fallback = (String) billingManager.fallback;
                    PackageGroup buildGroup = LaunchableApps.buildGroup(studioContext, tag);
                    if (buildGroup != null) {
                        ArrayList sortedComponents = iconStudioActivity.sortedComponents(studioContext, buildGroup);
                        // When fallback is default_app, the first sorted component wins outright;
                        // otherwise excluded components are skipped.
                        boolean equals = "default_app".equals(fallback);
                        Iterator it = sortedComponents.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                ComponentName candidate = (ComponentName) it.next();
                                if (equals || !LaunchableApps.isExcluded(studioContext, fallback, candidate)) {
                                    matchedComponent = candidate;
                                    break;
                                }
                            } else {
                                // If every candidate is excluded, the first sorted component is
                                // used, then the group's first component; a null group leaves
                                // matchedComponent null.
                                if (!sortedComponents.isEmpty()) {
                                    matchedComponent = (ComponentName) sortedComponents.get(0);
                                } else {
                                    List list = buildGroup.components;
                                    if (!list.isEmpty()) {
                                        matchedComponent = (ComponentName) list.get(0);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // fallback becomes default_app after the search; if nothing matched, scope
                    // becomes all and the first listed component is kept.
                    billingManager.fallback = "default_app";
                    if (matchedComponent != null) {
                        component = matchedComponent;
                    } else {
                        billingManager.scope = "all";
                    }
                }
                if (component != null) {
                    Iterator entries = ((ArrayList) extra).iterator();
                    while (entries.hasNext()) {
                        ImageEntry imageEntry = (ImageEntry) entries.next();
                        int generation = this.generation;
                        // Checked before each entry, so a newer render stops this one between
                        // items; items already posted are not recalled.
                        if (iconStudioActivity.renderCounter.get() != generation) {
                            return;
                        }
                        BillingManager applyIconOption = IconStudioActivity.applyIconOption(billingManager, imageEntry.key, useCurrentUser);
                        String key = imageEntry.key;
                        // Keys starting with weight: pass the text after those 7 characters as the
                        // icon name, e.g. weight:bold gives bold; other keys use iconName.
                        iconStudioActivity.mainHandler.post(new BoundItem(iconStudioActivity, this.packageName, imageEntry, IconStudioActivity.loadIconDrawable(studioContext, component, tag, applyIconOption, key.startsWith("weight:") ? key.substring(7) : iconName), generation, tag, applyIconOption));
                    }
                    return;
                }
                return;
        }
    }
}
