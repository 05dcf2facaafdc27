/*
 * Runs one deferred step of several launcher features, with kind choosing the branch and fixing
 * how the three untyped slots are cast. Several branches do blocking work and then hand results to
 * a main-thread Handler or Activity, sometimes by building another BackgroundTask2 with a
 * follow-up kind: 3 posts 4, and 6 posts 7. Other branches release a waiting thread through a
 * CountDownLatch, counted down on every path. The showcase and icon pack branches share static
 * cache state in ShowcaseHelper and PackageChecker, load it from disk once, and refresh it from
 * the network only after its age reaches a limit. Page saves and cache files are written to a
 * temporary file first and then renamed over the real one.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import app.backup.BackupHelper;
import app.backup.BillingManager;
import app.backup.DispatchTask;
import app.backup.ErrorCodeException;
import app.backup.PurchaseFlowListener;
import app.backup.StateRecord;
import app.pulse.controls.BackupResultCallback;
import app.statusbar.StatusBarRefresher;
import app.statusbar.StatusIcons;
import app.tasks2.TaskRunner;
import app.widget.LauncherWidgetHost;
import app.icon.AppItemView;
import app.icon.DragController;
import app.icon.FreeformPageStore;
import app.icon.HomeGridItem;
import app.icon.InstanceFactory;
import androidx.work.impl.model.WorkGenerationalId;
import app.icons2.IconUtils;
import app.core.TypedHolder;
import app.core.LinkPreviewFetcher;
import app.aurora.DeferredAction;
import app.aurora.ThemeBackdrop;
import app.wallpaper.StaticWallpaperStore;
import app.launcher.recent.OrbitUtils;
import androidx.work.Logger;
import app.color2.IconStudioCallbacks;
import app.categories.CategoryCache;
import app.orbit.ui.WidgetPresets;
import teldaren.showcase.ListCallback;
import teldaren.showcase.ListDelivery;
import teldaren.showcase.ShowcaseHelper;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import retrofit2.Response;
import retrofit2.Callback;
import okhttp3.Request;
import config.ConfigResponse;
import app.crash.CrashEventWriter;
import app.tasks.TaskDispatcher;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import app.news.NewsItem;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.impl.WorkerWrapper;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import app.iconpacks.PackageChecker;
import iconpacks.PackageListDelivery;
import androidx.work.impl.ExecutionListener;
import render.FrameRenderer;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.android.billingclient.api.Purchase;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.messaging.EnhancedIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.net.OutsideAddress;

// Runs one of several deferred tasks; kind selects which one and how target, source and data are read.
public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run(); any value without its own case, including ones no constructor
     * sets, falls into the default icon pack refresh.
     */
    public final int kind;

    /**
     * Main object the branch acts on, cast per kind; depending on kind it is a fragment, activity,
     * context, controller, latch, cache key or listener.
     */
    public final Object target;

    /**
     * Per-kind payload such as a drawable, list, callback, latch or size array; some branches
     * accept null here, for example case 1's drawable and case 9's selection list.
     */
    public final Object data;

    /**
     * Second per-kind argument; for example the backup Uri in cases 20 to 22 and a possibly null
     * Bitmap in case 17.
     */
    public final Object source;

    /**
     * The caller must pass objects whose runtime types match the casts in the chosen kind's case,
     * or run() fails with ClassCastException when it reaches that case.
     */
    public BackgroundTask2(Object target, Object source, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.data = data;
    }

    /**
     * Fixes kind 19 for a billing update; the list is cast to AbstractCollection here, so it must
     * be one, such as an ArrayList, while a null list passes and is handled in run().
     */
    public BackgroundTask2(BillingManager billingManager, BillingResult billingResult, List list) {
        this.kind = 19;
        this.target = billingManager;
        this.source = billingResult;
        this.data = (AbstractCollection) list;
    }

    /**
     * Fixes kind 12; the text view goes into data and the view to be sized into source, which is
     * the order case 12 reads them back.
     */
    public BackgroundTask2(NewsActivity newsActivity, TextView textView, View view) {
        this.kind = 12;
        this.target = newsActivity;
        this.data = textView;
        this.source = view;
    }

    @Override
    public void run() {
        // Declared outside the switch so the default branch's finally block can disconnect it; no
        // other case touches it.
        HttpURLConnection connection = null;
        switch (kind) {
            case 0:
                // Case 0 undoes a resize preview. Scale and translation return to identity, and
                // the pivot is re-centred before the host recomputes the widget size from the grid
                // item, so a 300 px wide view gets pivot 150.
                LayoutScaleListener layoutScaleListener = (LayoutScaleListener) target;
                View targetView = (View) source;
                targetView.setScaleX(1.0f);
                targetView.setScaleY(1.0f);
                targetView.setTranslationX(0.0f);
                targetView.setTranslationY(0.0f);
                targetView.setPivotX(targetView.getWidth() / 2f);
                targetView.setPivotY(targetView.getHeight() / 2f);
                layoutScaleListener.host.updateWidgetSize((HomeGridItem) data);
                return;
            case 1:
                HomeFragment homeFragment = (HomeFragment) this.target;
                // The fragment may have been detached while the icon loaded, so no views are
                // touched unless it is still added.
                if (homeFragment.isAdded()) {
                    ShapeableImageView iconView = (ShapeableImageView) source;
                    if (iconView != null) {
                        Drawable drawable = (Drawable) data;
                        if (drawable != null) {
                            iconView.setImageDrawable(drawable);
                            return;
                        } else {
                            // A null drawable puts a bundled fallback image in place, so the view
                            // does not keep whatever it showed before.
                            iconView.setImageResource(2131231205);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                int width = HomeFragment2.screenWidth;
                HomeFragment2 homeFragment2 = (HomeFragment2) target;
                Context context;
                // The assignment inside the condition runs only when the fragment is added, so
                // appContext is read only for an attached fragment; either failed check abandons
                // the tablet layout pass.
                if (!homeFragment2.isAdded() || (context = homeFragment2.appContext) == null) return;
                RelativeLayout view = HomeFragment2.bottomWidgetContainer;
                HomeFragment2.layoutForTablet(context, (View) source, view, (View) data);
                return;
            case 3:
                // Case 3 builds the widget picker model: installed providers grouped by owning
                // package, sorted, with a preset group put in front, then passed to the UI as kind
                // 4. The empty default list keeps the loop harmless when the provider query
                // throws.
                List<AppWidgetProviderInfo> providerList = new ArrayList<>();
                try {
                    providerList = MyApplication.widgetManager.getInstalledProviders();
                } catch (Exception e) {
                    Log.e("WidgetLoad", "Failed to fetch installed widgets", e);
                }
                Map<String, CategoryItem> appCategoryMap = new HashMap<>();
                Context context3 = (Activity) target;
                for (AppWidgetProviderInfo info : providerList) {
                    // Skip the launcher's own widgets; null entries fail below and get logged.
                    if (info != null && info.provider != null && LauncherWidgetHost.LAUNCHER_PACKAGES[0].equals(info.provider.getPackageName())) {
                        continue;
                    }
                    try {
                        String pkg = info.provider.getPackageName();
                        // Providers from one package share a single CategoryItem, so the app's
                        // icon and label are resolved once per package rather than once per
                        // widget.
                        CategoryItem appCategory = appCategoryMap.get(pkg);
                        if (appCategory == null) {
                            Drawable appIcon;
                            String appName;
                            try {
                                PackageManager pm = context3.getPackageManager();
                                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                                appIcon = appInfo.loadIcon(pm);
                                appName = appInfo.loadLabel(pm).toString();
                            } catch (Exception e) {
                                appIcon = info.loadIcon(context3, DisplayMetrics.DENSITY_MEDIUM);
                                appName = info.loadLabel(context3.getPackageManager());
                            }
                            appCategory = new CategoryItem(appName, appIcon);
                            appCategoryMap.put(pkg, appCategory);
                        }
                        // Any exception from these loads is caught below and drops only this
                        // provider, not the whole list.
                        Drawable preview = info.loadPreviewImage(context3, 0);
                        Drawable icon = info.loadIcon(context3, DisplayMetrics.DENSITY_MEDIUM);
                        String label = info.loadLabel(context3.getPackageManager());
                        String sizeText = WidgetPageFragment.formatCellSpan(info);

                        // Without a preview image the icon is reused as the preview, so an entry
                        // shows its icon when the provider supplies no preview.
                        appCategory.children.add(new WidgetEntry(info, preview != null ? preview : icon, icon, label, sizeText, appCategory.title));
                    } catch (Exception e) {
                        Log.w("WidgetModel", "Widget skipped due to load error", e);
                    }
                }

                List<CategoryItem> categories = new ArrayList<>(appCategoryMap.values());
                // Sorting happens before the preset group is inserted at index 0, so the
                // comparator orders only the app groups and the presets always come first.
                Collections.sort(categories, new SortComparator(6));

                // A failed icon load leaves the preset group with a null icon instead of aborting
                // the picker.
                Drawable presetIcon2 = null;
                try {
                    PackageManager pm = context3.getPackageManager();
                    ApplicationInfo appInfo = context3.getApplicationInfo();
                    presetIcon2 = appInfo.loadIcon(pm);
                } catch (Exception e) {
                }
                context3.getPackageName();
                String label = context3.getString(2131953123);
                CategoryItem presetCategory = new CategoryItem(label, presetIcon2);
                // Only the preset group is set expanded here; app groups keep whatever state
                // CategoryItem starts with.
                presetCategory.expanded = true;
                Iterator<app.orbit.ui.CountryEntry> iterator = ((List<app.orbit.ui.CountryEntry>) WidgetPresets.presets).iterator();
                while (iterator.hasNext()) {
                    app.orbit.ui.CountryEntry preset = iterator.next();
                    Drawable presetIcon = null;
                    try {
                        presetIcon = context3.getDrawable(preset.iconRes);
                    } catch (Exception e) {
                    }
                    String title = context3.getString(preset.titleRes);
                    String description = context3.getString(preset.descRes);
                    // Presets carry no provider info and a fixed 3×2 size text, and their
                    // description sits in the slot that app entries fill with their category
                    // title; the label is then overwritten with the preset key.
                    WidgetEntry presetEntry = new WidgetEntry(null, presetIcon, presetIcon, title, "3×2", description);
                    presetEntry.label = preset.key;
                    presetCategory.children.add(presetEntry);
                }
                categories.add(0, presetCategory);

                Activity activity = (FragmentActivity) source;
                // Results are dropped when the activity is finishing or destroyed, so they are
                // never bound to a dead UI.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new BackgroundTask2((CrashEventWriter) data, activity, categories, 4));
                }
                return;
            case 4:
                CrashEventWriter holder = (CrashEventWriter) target;
                Dialog dialog = (Dialog) holder.dialog;
                // If the dialog was closed while loading ran, nothing is bound and the results are
                // discarded.
                if (dialog.isShowing()) {
                    ((View) holder.loadingView).setVisibility(View.GONE);
                    ArrayList<CategoryItem> items = (ArrayList<CategoryItem>) data;
                    FragmentActivity act = (FragmentActivity) source;
                    // An empty list ends the picker with a toast and closes the dialog instead of
                    // showing an empty adapter.
                    if (items.isEmpty()) {
                        Toast.makeText(act, "No widgets found or failed to load.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        // The headline count sums entries across all groups, presets included;
                        // groups holding 3, 2 and 1 entries give 6.
                        int widgetCount = 0;
                        for (CategoryItem ci : items) {
                            widgetCount += ci.children.size();
                        }
                        String countText = act.getString(2131954112, widgetCount);
                        ((TextView) holder.countLabel).setText(countText);
                        MultiModeAdapter adapter = new MultiModeAdapter(act, items, (TaskDispatcher) holder.dispatcher);
                        RecyclerView rv = (RecyclerView) holder.recyclerView;
                        rv.setAdapter(adapter);
                        // The letter index and the search watcher use the same adapter instance
                        // the RecyclerView shows, so jumping and filtering act on the visible
                        // list.
                        WidgetPageFragment.buildLetterIndex(act, (LinearLayout) holder.letterIndex, rv, adapter);
                        ((EditText) holder.searchField).addTextChangedListener(new SearchTextWatcher(holder, adapter, act));
                    }
                }
                return;
            case 5:
                // Case 5 renames a folder. The trimmed text is set on the item, the grid is
                // rebuilt and then the page is saved, so the saved page carries the new name;
                // input of only spaces becomes an empty name.
                String folderName = ((EditText) target).getText().toString().trim();
                ((Dialog) source).dismiss();
                CallbackDispatcher2 dispatcher2 = (CallbackDispatcher2) data;
                FreeformFragment freeformFragment = (FreeformFragment) dispatcher2.target;
                HomeGridItem gridItem = (HomeGridItem) dispatcher2.payload;
                gridItem.setFolderName(folderName);
                freeformFragment.rebuildItems();
                freeformFragment.savePage();
                return;
            case 6:
                // Case 6 resolves an app's display label and posts it to the main handler as kind
                // 7; a package that cannot be found falls back to the package name itself.
                Context copiedContext = (Context) source;
                String packageName = (String) data;
                AppItemView appItemView = (AppItemView) target;
                String appLabel;
                try {
                    PackageManager pm2 = copiedContext.getPackageManager();
                    ApplicationInfo appInfo2 = pm2.getApplicationInfo(packageName, 0);
                    appLabel = pm2.getApplicationLabel(appInfo2).toString();
                } catch (Exception e) {
                    appLabel = packageName;
                }
                AppItemView.mainHandler.post(new BackgroundTask2(appItemView, packageName, appLabel, 7));
                return;
            case 7:
                AppItemView view2 = (AppItemView) target;
                HomeGridItem gridItem2 = view2.boundItem;
                // The view may have been bound to another item while the lookup ran, so the label
                // is applied only if the view still shows the same package, and a stale result is
                // dropped.
                if (gridItem2 != null && ((String) source).equals(gridItem2.getPackageName())) {
                    view2.labelView.setText((String) data);
                    return;
                }
                return;
            case 8:
                // Case 8 saves one freeform page as JSON. A per-page ReentrantLock from the shared
                // map serialises saves of the same page id, while different pages can save at the
                // same time; computeIfAbsent creates at most one lock per id.
                List<HomeGridItem> items2 = (ArrayList<HomeGridItem>) data;
                FreeformPageStore pageStore = (FreeformPageStore) target;
                InstanceFactory lockFactory = new InstanceFactory(0);
                String pageId = (String) source;
                ReentrantLock lock = (ReentrantLock) FreeformPageStore.pageLocks.computeIfAbsent(pageId, lockFactory);
                lock.lock();
                try {
                    File pagesDir = new File(pageStore.appContext.getFilesDir(), "orbit_freeform_pages");
                    // Returning here still runs the finally block below, so the lock is released
                    // even when the directory cannot be created.
                    if (!pagesDir.exists() && !pagesDir.mkdirs()) {
                        Log.e("FreeformPersistence", "save: could not create dir " + pagesDir.getAbsolutePath());
                        return;
                    }
                    JSONObject root = new JSONObject();
                    // The envelope records a schema version, the page id and the save time, and
                    // the items are stored in list order.
                    root.put("schemaVersion", 1);
                    root.put("pageId", pageId);
                    root.put("savedAtMs", System.currentTimeMillis());
                    JSONArray array = new JSONArray();
                    Iterator<HomeGridItem> iter = items2.iterator();
                    while (iter.hasNext()) {
                        HomeGridItem item = iter.next();
                        array.put(item.toJson());
                    }
                    root.put("items", array);

                    File target1 = pageStore.pageFile(pageId);
                    File temp = pageStore.tempPageFile(pageId);
                    byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);

                    // Write to a temp file and sync it before replacing the page file.
                    try (FileOutputStream fos = new FileOutputStream(temp)) {
                        fos.write(bytes);
                        fos.flush();
                        // Syncing forces the bytes to storage before the old page file is removed,
                        // so a crash after this point leaves at least a complete temporary file.
                        fos.getFD().sync();
                    }
                    // File.renameTo can fail when the destination exists on some file systems, so
                    // the old file is deleted first; a failed delete is only logged and the rename
                    // is still tried.
                    if (target1.exists() && !target1.delete()) {
                        Log.w("FreeformPersistence", "save: could not delete old file before rename, page " + pageId);
                    }
                    // When the rename fails the new data exists only in the temporary file, and
                    // the page file may already have been deleted.
                    if (!temp.renameTo(target1)) {
                        Log.e("FreeformPersistence", "save: rename failed for page " + pageId + "; temp left at " + temp.getAbsolutePath());
                    }
                } catch (JSONException e) {
                    Log.e("FreeformPersistence", "save: failed to write page " + pageId, e);
                } catch (IOException e) {
                    Log.e("FreeformPersistence", "save: failed to write page " + pageId, e);
                } finally {
                    lock.unlock();
                }
                return;
            case 9:
                DragController dragController = (DragController) target;
                // Case 9 ends a drag. The dragged view loses its offset, scale, alpha and
                // elevation, and any co-selected views lose their offsets, before the grid relays
                // out and the controller ends its drag; a null selection list skips the second
                // loop.
                View dragView = (View) source;
                dragView.setTranslationX(0.0f);
                dragView.setTranslationY(0.0f);
                dragView.setScaleX(1.0f);
                dragView.setScaleY(1.0f);
                dragView.setAlpha(1.0f);
                dragView.setElevation(0.0f);
                List<View> selected = (List<View>) data;
                if (selected != null) {
                    Iterator<View> viewIterator = selected.iterator();
                    while (viewIterator.hasNext()) {
                        View v = viewIterator.next();
                        v.setTranslationX(0.0f);
                        v.setTranslationY(0.0f);
                    }
                }
                dragController.grid.requestLayout();
                dragController.endDrag();
                return;
            case 12:
                // Case 12 sets a view's width to the measured width of the text, rounded to whole
                // pixels, but only while the activity is active; text measuring 123.6 px gives
                // 124. Layout is requested only when the width actually changes.
                int initialIndex = NewsActivity.INITIAL_INDEX;
                if (((NewsActivity) target).isActive()) {
                    TextView textView = (TextView) data;
                    if (textView.getPaint() != null) {
                        int textWidth = 0;
                        CharSequence text2 = textView.getText();
                        // Null text leaves the width at 0, which collapses the view.
                        if (text2 != null) {
                            textWidth = Math.round(textView.getPaint().measureText(text2.toString()));
                        }
                        View targetView2 = (View) source;
                        ViewGroup.LayoutParams layoutParams = targetView2.getLayoutParams();
                        if (layoutParams != null && layoutParams.width != textWidth) {
                            layoutParams.width = textWidth;
                            targetView2.requestLayout();
                        }
                    }
                }
                return;
            case 13:
                // Case 13 looks up a preview image for one news item and records the outcome
                // against its link. An empty result or any throwable is recorded too, as an empty
                // entry. The latch is counted down on every path, including when recording that
                // failure itself throws, so the waiter is released either way.
                NewsItem newsItem = (NewsItem) target;
                TypedHolder fetchStateStore = (TypedHolder) source;
                CountDownLatch latch = (CountDownLatch) data;
                try {
                    String resolvedImageUrl = LinkPreviewFetcher.fetchImageUrl(newsItem.link);
                    if (resolvedImageUrl != null && !resolvedImageUrl.isEmpty()) {
                        newsItem.imageUrl = resolvedImageUrl;
                        fetchStateStore.saveTimestamp(newsItem.link, resolvedImageUrl);
                    } else {
                        fetchStateStore.saveEmptyTimestamp(newsItem.link);
                    }
                } catch (Throwable th) {
                    try {
                        fetchStateStore.saveEmptyTimestamp(newsItem.link);
                    } catch (Throwable th2) {
                        latch.countDown();
                        throw th2;
                    }
                }
                latch.countDown();
                return;
            case 14:
                // Case 14 waits at most 7000 ms for the latch, then interrupts any tasks still
                // running in the pool and posts completion to the main handler. An interrupted
                // wait is swallowed and treated like a finished one.
                CountDownLatch countDownLatch = (CountDownLatch) target;
                try {
                    countDownLatch.await(7000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }
                ((ExecutorService) source).shutdownNow();
                LinkPreviewFetcher.mainHandler.post(new DispatchRunnable(14, (TaskDispatcher) data));
                return;
            case 16:
                int currentRight2 = ArcReactorActivity.DEFAULT_FLAGS;
                ArcReactorActivity reactorActivity2 = (ArcReactorActivity) target;
                // Scrolls so the item's left edge lands dp(94) pixels in from the strip's start,
                // clamped at 0 so items near the start give no negative scroll; a left of 300 with
                // dp(94) returning 282 scrolls to 18.
                int targetScrollX = Math.max(0, ((FrameLayout) data).getLeft() - reactorActivity2.dp(94));
                ((HorizontalScrollView) source).smoothScrollTo(targetScrollX, 0);
                return;
            case 17:
                // Case 17 finishes one status icon load: the key always leaves the pending set. A
                // bitmap is cached under the key and the bar is refreshed, while a null result
                // adds the key to loadingKeys instead.
                HashSet<String> set = StatusIcons.pendingKeys;
                String key = (String) target;
                set.remove(key);
                Bitmap bitmap = (Bitmap) source;
                if (bitmap != null) {
                    StatusIcons.iconCache.put(key, bitmap);
                    ((StatusBarRefresher) data).run();
                } else {
                    StatusIcons.loadingKeys.add(key);
                }
                return;
            case 18:
                // Case 18 passes a purchase-flow outcome, the product details and a message, to
                // the listener on the thread running this task.
                PurchaseFlowListener listener = (PurchaseFlowListener) target;
                String message = (String) data;
                listener.onResult((ProductDetails) source, message);
                return;
            case 19:
                BillingManager billingManager2 = (BillingManager) target;
                BillingResult result3 = (BillingResult) source;
                // Case 19 handles a purchases update; a null result is ignored. Code 0 is the Play
                // Billing OK code and 1 is user-cancelled. Any code other than 1 outside the
                // success path is reported to listeners as a failure, and this includes OK with a
                // null list, which is reported with code 0.
                if (result3 != null) {
                    int rc3 = result3.getResponseCode();
                    AbstractCollection purchases;
                    if (rc3 != 0 || (purchases = (AbstractCollection) data) == null) {
                        if (rc3 != 1) {
                            billingManager2.notifyListenersFailed(rc3, result3.getDebugMessage());
                        }
                        return;
                    }
                    Iterator<Purchase> it = ((List<Purchase>) purchases).iterator();
                    while (it.hasNext()) {
                        Purchase purchase = it.next();
                        // Only purchases in state 1, purchased, are handled; pending ones and null
                        // entries are skipped. Unacknowledged purchases go to acknowledgePurchase
                        // instead of onPurchasesUpdated.
                        if (purchase != null && purchase.getPurchaseState() == 1) {
                            if (purchase.isAcknowledged()) {
                                billingManager2.onPurchasesUpdated(purchase);
                            } else {
                                billingManager2.acknowledgePurchase(purchase);
                            }
                        }
                    }
                    return;
                }
                return;
            case 20:
                // Case 20 exports a backup to the Uri, stores its timestamp in preferences when
                // they are available, and reports through the backup main handler. An exception
                // anywhere in the try, including the preferences write, sends the failure
                // callback.
                Context exportContext = (Context) target;
                Uri exportUri = (Uri) source;
                BackupResultCallback successCallback = (BackupResultCallback) data;
                Handler backupHandler1 = BackupHelper.mainHandler;
                try {
                    StateRecord manifest = BackupHelper.createBackup(exportContext, exportUri);
                    SharedPreferences backupPrefs = MainActivity.getPrefs(exportContext);
                    if (backupPrefs != null) {
                        backupPrefs.edit().putLong("orbit_last_backup_at", manifest.timestampMillis).apply();
                    }
                    backupHandler1.post(new DispatchTask(successCallback, 1, manifest));
                } catch (Exception exportError) {
                    Log.e("OrbitBackup", "export failed", exportError);
                    backupHandler1.post(new TaskRunner(5, successCallback));
                }
                return;
            case 21:
                // Case 21 copies the backup into a staged file and reads only its manifest for a
                // preview. ErrorCodeException goes to the callback as a validation result, and
                // other errors are logged and sent as a generic failure. The staged copy is
                // deleted in every outcome.
                Context inspectContext = (Context) target;
                Uri inspectUri = (Uri) source;
                CallbackDispatcher2 inspectCallback = (CallbackDispatcher2) data;
                Handler backupHandler2 = BackupHelper.mainHandler;
                File staged = null;
                try {
                    staged = BackupHelper.stageBackup(inspectContext, inspectUri);
                    StateRecord manifest2 = BackupHelper.readManifest(staged);
                    // Success is posted through app.home.DispatchTask, while the validation error
                    // below uses the imported app.backup.DispatchTask.
                    backupHandler2.post(new app.home.DispatchTask(inspectCallback, 29, manifest2));
                } catch (ErrorCodeException validationError) {
                    backupHandler2.post(new DispatchTask(inspectCallback, 0, validationError));
                } catch (Exception inspectError) {
                    Log.e("OrbitBackup", "inspect failed", inspectError);
                    backupHandler2.post(new TaskRunner(4, inspectCallback));
                } finally {
                    if (staged != null) staged.delete();
                }
                return;
            case 22:
                // Case 22 stages the file, reads the manifest and then restores. A manifest that
                // fails to read throws before restoreBackup runs, so nothing is restored from such
                // a file, and the staged copy is always deleted.
                Context restoreContext = (Context) target;
                Uri restoreUri = (Uri) source;
                BackupResultCallback restoreCallback = (BackupResultCallback) data;
                Handler backupHandler3 = BackupHelper.mainHandler;
                File staged2 = null;
                try {
                    staged2 = BackupHelper.stageBackup(restoreContext, restoreUri);
                    StateRecord manifest3 = BackupHelper.readManifest(staged2);
                    BackupHelper.restoreBackup(restoreContext, staged2, manifest3);
                    backupHandler3.post(new app.home.DispatchTask(restoreCallback, 27, manifest3));
                } catch (ErrorCodeException restoreError) {
                    backupHandler3.post(new app.home.DispatchTask(restoreCallback, 28, restoreError));
                } catch (Exception restoreErrorGeneric) {
                    Log.e("OrbitBackup", "restore failed", restoreErrorGeneric);
                    backupHandler3.post(new TaskRunner(3, restoreCallback));
                } finally {
                    if (staged2 != null) staged2.delete();
                }
                return;
            case 23:
                // Case 23 applies the drawable as the backdrop at a size read from a two-element
                // array, width first and then height. The static wallpaper is turned off only
                // after a successful apply, and the result is posted to the main handler either
                // way.
                int[] wh = (int[]) data;
                int targetWidth = wh[0];
                int targetHeight = wh[1];
                Context applyContext = (Context) target;
                boolean applied = ThemeBackdrop.applyBackdrop(applyContext, (Drawable) source, targetWidth, targetHeight, true, true);
                if (applied) StaticWallpaperStore.deactivate(applyContext);
                ThemeBackdrop.mainHandler.post(new DeferredAction(applyContext, applied));
                return;
            case 24:
                // Case 24 loads the showcase list with cache first and network second. While no
                // list is in memory, the disk file is parsed; its modification time becomes the
                // cache age, and it is delivered with mode 0 only when the caller passed no
                // preloaded list.
                Context showcaseContext = (Context) target;
                List preloadedItems = (List) source;
                ListCallback showcaseCallback = (ListCallback) data;
                if (ShowcaseHelper.cachedItems == null) {
                    File cacheFile = new File(showcaseContext.getNoBackupFilesDir(), "teldaren_showcase.json");
                    String cachedJson = null;
                    try {
                        if (cacheFile.isFile()) {
                            cachedJson = new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
                        }
                    } catch (Exception cacheReadError) {
                    }
                    List fromCache = ShowcaseHelper.parseItems(cachedJson);
                    if (fromCache != null) {
                        ShowcaseHelper.cachedItems = fromCache;
                        // Taking the file's modification time as the age means a file written
                        // shortly before a restart is not fetched again until the TTL passes.
                        ShowcaseHelper.cacheTime = cacheFile.lastModified();
                        if (preloadedItems == null) {
                            ShowcaseHelper.mainHandler.post(new ListDelivery(showcaseCallback, fromCache, 0));
                        }
                    }
                }
                // A failed fetch or a body that does not parse leaves cacheTime unchanged, so the
                // next run tries the network again.
                if (System.currentTimeMillis() - ShowcaseHelper.cacheTime >= ShowcaseHelper.cacheTtl) {
                    String freshJson = null;
                    try {
                        Request.Builder requestBuilder = new Request.Builder();
                        String showcaseUrl = OutsideAddress.of("https://showcase-host.example/api/v1/showcase");
                        // WebSocket schemes are mapped to their HTTP equivalents before parsing.
                        if (showcaseUrl.regionMatches(true, 0, "ws:", 0, 3)) {
                            showcaseUrl = "http:" + showcaseUrl.substring(3);
                        } else if (showcaseUrl.regionMatches(true, 0, "wss:", 0, 4)) {
                            showcaseUrl = "https:" + showcaseUrl.substring(4);
                        }
                        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                        urlBuilder = HttpUrl.get(showcaseUrl).newBuilder();
                        requestBuilder.url(urlBuilder.build());
                        Request request = requestBuilder.build();
                        OkHttpClient client = ShowcaseHelper.getClient();
                        String responseJson;
                        try (okhttp3.Response response = client.newCall(request).execute()) {
                            ResponseBody body = response.body();
                            // A non-success status or a missing body gives null, and
                            // try-with-resources closes the response in both cases.
                            responseJson = response.isSuccessful() && body != null ? body.string() : null;
                        }
                        freshJson = responseJson;
                    } catch (Exception fetchError) {
                    }
                    List freshItems = ShowcaseHelper.parseItems(freshJson);
                    if (freshItems != null) {
                        ShowcaseHelper.cacheTime = System.currentTimeMillis();
                        File cacheDiskFile = new File(showcaseContext.getNoBackupFilesDir(), "teldaren_showcase.json");
                        if (freshJson != null) {
                            // The JSON is written to a .tmp sibling and renamed over the cache
                            // file, so the file holds either the old or the new JSON. A failed
                            // write skips the rename, and a failed rename deletes the temporary
                            // file.
                            File temp1 = new File(cacheDiskFile.getPath() + ".tmp");
                            boolean written = true;
                            try (FileOutputStream fos = new FileOutputStream(temp1)) {
                                fos.write(freshJson.getBytes(StandardCharsets.UTF_8));
                            } catch (Exception writeError) {
                                written = false;
                            }
                            if (written && !temp1.renameTo(cacheDiskFile)) {
                                temp1.delete();
                            }
                        }
                        List previous = ShowcaseHelper.cachedItems;
                        ShowcaseHelper.cachedItems = freshItems;
                        // The new list is always stored, but callers get a mode 1 delivery only
                        // when it differs by equals from the previous list; an unchanged response
                        // delivers nothing.
                        if (!freshItems.equals(previous)) {
                            ShowcaseHelper.mainHandler.post(new ListDelivery(showcaseCallback, freshItems, 1));
                        }
                    }
                }
                return;
            case 25:
                // Case 25 sets up the renderer's EGL context and shader program on the thread
                // running this task. Success is reported through the shared one-element array, and
                // the latch is released even on failure so the waiter can read the flag.
                boolean[] success = (boolean[]) source;
                FrameRenderer frameRenderer = (FrameRenderer) target;
                try {
                    frameRenderer.initEgl();
                    frameRenderer.initProgram();
                    success[0] = true;
                } catch (Exception renderError) {
                    Log.w(frameRenderer.tag, "Renderer setup failed", renderError);
                }
                ((CountDownLatch) data).countDown();
                return;
            case 26:
                // Case 26 hands the picked photo Uri and context to the fragment's static import
                // routine.
                StaticWallpaperFragment fragment = (StaticWallpaperFragment) target;
                Context wallpaperContext = (Context) source;
                Uri wallpaperUri = (Uri) data;
                StaticWallpaperFragment.callImportPhoto(fragment, wallpaperContext, wallpaperUri);
                return;
            case 27:
                // Case 27 runs the service's intent handling and completes the task with null in
                // finally. The task therefore finishes even when handleIntent throws, and the
                // exception still propagates to this thread.
                EnhancedIntentService intentHandler = (EnhancedIntentService) target;
                Intent intent = (Intent) source;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) data;
                try {
                    intentHandler.handleIntent(intent);
                } finally {
                    taskCompletionSource.setResult(null);
                }
                return;
            default:
                // The default branch refreshes the icon pack list like case 24, but with a
                // conditional request. The stored ETag is sent only when a list is already in
                // memory, so a 304 can never arrive with nothing cached to show.
                Context capturedContext = (Context) target;
                List clientPacks = (List) source;
                IconStudioCallbacks packCallback = (IconStudioCallbacks) data;
                File cacheDir2 = new File(capturedContext.getNoBackupFilesDir(), "zennotec_icon_packs.json");
                // The disk load mirrors case 24: the cached file is parsed once, its modification
                // time becomes lastChecked, and it is delivered with mode 0 only when the caller
                // passed no packs.
                if (PackageChecker.cachedList == null) {
                    String rawFile = null;
                    try {
                        if (cacheDir2.isFile()) {
                            rawFile = new String(Files.readAllBytes(cacheDir2.toPath()), StandardCharsets.UTF_8);
                        }
                    } catch (Exception bootError) {
                    }
                    List bootItems = PackageChecker.parse(rawFile);
                    if (bootItems != null) {
                        PackageChecker.cachedList = bootItems;
                        PackageChecker.lastChecked = cacheDir2.lastModified();
                        if (clientPacks == null) {
                            PackageChecker.mainHandler.post(new PackageListDelivery(packCallback, bootItems, 0));
                        }
                    }
                }
                if (System.currentTimeMillis() - PackageChecker.lastChecked >= PackageChecker.intervalMs) {
                    SharedPreferences packPrefs = capturedContext.getSharedPreferences("zennotec_icon_packs", 0);
                    String storedEtag = PackageChecker.cachedList != null ? packPrefs.getString("etag", null) : null;
                    ConfigResponse configResponse = null;
                    try {
                        // Connect and read timeouts are both 10000 ms, and HTTP caching is off, so
                        // only the ETag handling here decides freshness.
                        connection = (HttpURLConnection) new URL(OutsideAddress.of("https://icons-host.example/api/icon-packs?app=orbit")).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setUseCaches(false);
                        if (storedEtag != null) connection.setRequestProperty("If-None-Match", storedEtag);
                        int httpCode = connection.getResponseCode();
                        // A 304 gives a body-less response marked notModified and a 2xx reads the
                        // body. Any other status leaves configResponse null, so nothing changes
                        // and the next run retries.
                        if (httpCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            configResponse = new ConfigResponse(null, storedEtag, true);
                        } else if (httpCode >= HttpURLConnection.HTTP_OK && httpCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            ConfigResponse fetched = null;
                            InputStream is = connection.getInputStream();
                            try {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] chunk = new byte[16384];
                                // Bodies over 2 MiB are dropped.
                                boolean tooLarge = false;
                                int read;
                                // Reading stops once the buffer passes 2,097,152 bytes, checked
                                // after each read of up to 16384 bytes. With full reads, a body of
                                // exactly 2,097,152 bytes fills 128 chunks and is kept, while one
                                // more byte makes the 129th write exceed the limit and the whole
                                // body is dropped.
                                while ((read = is.read(chunk)) > 0) {
                                    baos.write(chunk, 0, read);
                                    if (baos.size() > 2 * 1024 * 1024) {
                                        tooLarge = true;
                                        break;
                                    }
                                }
                                if (!tooLarge) {
                                    String rawResponse = baos.toString("UTF-8");
                                    // The ETag is read from the 2xx response so it can be stored
                                    // and sent on the next check.
                                    String newEtag = connection.getHeaderField("ETag");
                                    fetched = new ConfigResponse(rawResponse, newEtag, false);
                                }
                            } finally {
                                is.close();
                            }
                            configResponse = fetched;
                        }
                    } catch (Exception networkError) {
                    } finally {
                        if (connection != null) connection.disconnect();
                    }

                    if (configResponse != null) {
                        // For not modified, the list in memory stays, and both lastChecked and the
                        // cache file's time are moved forward so a restart also counts this check.
                        if (configResponse.notModified) {
                            PackageChecker.lastChecked = System.currentTimeMillis();
                            cacheDir2.setLastModified(PackageChecker.lastChecked);
                        } else {
                            List serverItems = PackageChecker.parse((String) configResponse.body);
                            if (serverItems != null) {
                                PackageChecker.lastChecked = System.currentTimeMillis();
                                String persistedJson = (String) configResponse.body;
                                if (persistedJson != null) {
                                    // Same write pattern as case 24: a temporary sibling file
                                    // renamed over the cache, deleted if the rename fails.
                                    File loadName = new File(cacheDir2.getPath() + ".tmp");
                                    boolean written = true;
                                    try (FileOutputStream fos = new FileOutputStream(loadName)) {
                                        fos.write(persistedJson.getBytes(StandardCharsets.UTF_8));
                                    } catch (Exception writeError) {
                                        written = false;
                                    }
                                    if (written && !loadName.renameTo(cacheDir2)) {
                                        loadName.delete();
                                    }
                                }
                                // The ETag is stored only after the body has parsed, so a body
                                // that fails to parse is requested in full again next time instead
                                // of getting a 304.
                                packPrefs.edit().putString("etag", (String) configResponse.etag).apply();
                                List previous = PackageChecker.cachedList;
                                PackageChecker.cachedList = serverItems;
                                // Listeners get a mode 1 delivery only when the server list
                                // differs from the previous one by equals.
                                if (!serverItems.equals(previous)) {
                                    PackageChecker.mainHandler.post(new PackageListDelivery(packCallback, serverItems, 1));
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
