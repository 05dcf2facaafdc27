package app.icons;

import decoding.BitmapDecodeListener;
import decoding.GridItem;

import measurement.AppIdKey;
import measurement.ConsentManager;
import measurement.MeasurementContext;
import measurement.MeasurementFlags;
import measurement.MeasurementLogger;
import measurement.NetworkResponseData;
import measurement.RevealRunnable;
import measurement.TriggerRequest;

import logging.OvershootRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.categories.AppCategories;
import app.categories.ShortcutInfo2;

import billing.ProductParams;
import billing.UpdateParams;

import color.EdgeInsets;

import crash.CrashEventWriter;

import errors.StatusException;

import keys.ClientKey;

import messaging.MessengerRpc;
import messaging.ResponseContinuation;
import messaging.RpcExecutors;

import params.UpdateOptions;

import playservice.ServiceBinder;
import playservice.ServiceTask;

import pool.BitmapStore;

import query.SqlQuery;

import registry.RegistryEntry;

import review.ReviewInfoData;
import review.ReviewRequestCallback;
import review.ReviewResultReceiver;
import review.ReviewSource;
import review.ReviewToken;

import reviewerrors.ReviewErrors;

import streams.ExceptionTrackingStream;

import tasks.PendingTask;
import tasks.PendingTaskSource;
import tasks.TaskHandler;
import tasks.TaskResult;

import telemetry.ClientBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Multi-purpose holder: `kind` records which role this instance plays and
// the two Object fields hold whatever that role needs.
public class TaggedHolder implements BitmapDecodeListener, B_2, TaskHandler {

    public final int kind;   // which role this instance plays
    public Object first;     // role-specific field 1
    public Object second;    // role-specific field 2

    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    public TaggedHolder(Object a, int kind, Object b) {
        this.kind = kind;
        this.first = a;
        this.second = b;
    }

    /**
     * Note the swap: a goes to second and b to first. flag is ignored.
     */
    public TaggedHolder(Object a, Object b, int kind, boolean flag) {
        this.kind = kind;
        this.second = a;
        this.first = b;
    }

    // The key argument is not stored.
    public TaggedHolder(ClientBuilder builder, ClientKey key) {
        this.kind = 11;
        this.second = "ClientTelemetry.API";
        this.first = builder;
    }

    public TaggedHolder(ReviewSource reviewSource) {
        this.kind = 14;
        this.second = new Handler(Looper.getMainLooper());
        this.first = reviewSource;
    }

    public TaggedHolder() {
        this.kind = 4;
        first = new ArrayList<String>();
        second = new HashMap<>();
    }

    public TaggedHolder(WorkDatabase_Impl database) {
        this.kind = 0;
        this.first = database;
        this.second = new InsertionAdapter(database, 6);
        new SqlStatement(database, 20);
    }

    public TaggedHolder(Context context) {
        this.kind = 12;
        this.second = context;
        // first starts null so getVolleyCacheDir fills it on first use.
        this.first = null;
    }

    // Collects the launchable activities of every user profile, keyed by package,
    // together with the category each of those packages declares.
    public static TaggedHolder forContext(Context context) {
        final HashMap packageToActivities = new HashMap<>();
        final HashMap packageToCategoryName = new HashMap<>();
        // A null context still yields a kind-13 holder with two empty maps, so lookups return null
        // instead of failing.
        if (context == null) return new TaggedHolder(packageToActivities, 13, packageToCategoryName);

        try {
            // These are the values of Context.LAUNCHER_APPS_SERVICE and Context.USER_SERVICE.
            final LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
            final UserManager userManager = (UserManager) context.getSystemService("user");
            if (launcherApps != null && userManager != null) {
                final UserHandle myUser = android.os.Process.myUserHandle();
                for (final UserHandle user : userManager.getUserProfiles()) {
                    // A null package lists every launchable activity of this profile.
                    final List<LauncherActivityInfo> activities = launcherApps.getActivityList(null, user);
                    if (activities == null) continue;
                    for (final LauncherActivityInfo activity : activities) {
                        // Caught per activity so one unreadable entry does not drop the rest of
                        // the profile.
                        try {
                            final String packageName = activity.getComponentName().getPackageName();

                            String label = activity.getLabel() != null ? activity.getLabel().toString() : packageName;
                            // Entries from other profiles are labelled apart, e.g. "Maps" becomes
                            // "Maps (Clone)".
                            if (!user.equals(myUser)) {
                                label = label + " (Clone)";
                            }

                            // user.toString() is the key findLauncherActivity compares against.
                            final ShortcutInfo2 entry = new ShortcutInfo2(
                                    packageName,
                                    activity.getComponentName().getClassName(),
                                    label,
                                    user.toString()
                            );

                            List appActivities = (List) packageToActivities.get(packageName);
                            if (appActivities == null) {
                                appActivities = new ArrayList<>(1);
                                packageToActivities.put(packageName, appActivities);
                            }
                            appActivities.add(entry);
                        } catch (final Exception e) {
                            // skip activities that cannot be read
                        }
                    }
                }
            }
        } catch (final Exception e) {
            android.util.Log.w("OrbitCategories", "Could not enumerate launchable apps", e);
        }
        // Runs even if enumeration failed. In that case the activity map is empty and no category
        // is recorded.
        try {
            final List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
            for (final ApplicationInfo app : applications) {
                // Only packages with at least one launchable activity get a category.
                if (app == null || app.packageName == null || !packageToActivities.containsKey(app.packageName)) {
                    continue;
                }
                final int catCode = app.category;
                final String categoryName = (String) AppCategories.categoryByIndex.get(catCode);
                // Codes with no name are left out, so this map can be smaller than the activity
                // map.
                if (categoryName != null) {
                    packageToCategoryName.put(app.packageName, categoryName);
                }
            }
        } catch (final Exception e) {
            android.util.Log.w("OrbitCategories", "Could not read declared app categories", e);
        }

        return new TaggedHolder(packageToActivities, 13, packageToCategoryName);
    }

    public NetworkResponseData buildParams() {
        // The product list must be non-null, non-empty and free of null elements. Each failure
        // throws before anything is built.
        final boolean hasProducts = ((ArrayList) first) != null && !((ArrayList) first).isEmpty();
        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (((ArrayList) first) != null) {
            Iterator it = ((ArrayList) first).iterator();
            while (it.hasNext()) {
                if (((ProductParams) it.next()) == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
            }
        }
        NetworkResponseData params = new NetworkResponseData();

        // The offer-token flag is taken from the first product only.
        params.hasOfferToken = hasProducts
                && !((ProductParams) ((ArrayList) first).get(0)).details.getOfferToken().isEmpty();

        UpdateParams updateParams = (UpdateParams) second;
        boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
        boolean isEmpty = TextUtils.isEmpty(null);
        if (hasOldPurchase && !isEmpty) {
            throw new IllegalArgumentException(
                    "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        if (!updateParams.purchaseInfoOptional && !hasOldPurchase && isEmpty) {
            throw new IllegalArgumentException(
                    "Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }

        params.updateOptions = new UpdateOptions();

        params.skuList = new ArrayList();
        ArrayList arrayList = (ArrayList) first;
        if (arrayList != null) {
            params.productList = List.copyOf(arrayList);
        } else {
            params.productList = List.of();
        }
        return params;
    }

    // Hands the bitmap back to the pool and rethrows the error the stream recorded.
    @Override
    public void deliverBitmap(Bitmap bitmap, BitmapStore filter) {
        try {
            final IOException error = ((ExceptionTrackingStream) second).error;
            if (error != null) {
                // The bitmap goes back to the pool only on error. When the stream recorded no
                // error, this method does nothing.
                if (bitmap != null) {
                    filter.put(bitmap);
                }
                throw error;
            }
        } catch (Throwable t) {
            // Lets the checked IOException escape a method that does not declare it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void updateLength() {
        final GridItem queue = (GridItem) first;
        // Locked on the queue itself, so the update is atomic with other code synchronized on the
        // same object.
        synchronized (queue) {
            queue.markLimit = queue.buffer.length;
        }
    }

    @Override
    public Object handleTaskResult(PendingTask task) {
        final MessengerRpc manager = (MessengerRpc) first;
        if (task.isSuccessful()) {
            final Bundle data = (Bundle) task.getResult();
            // The request is resent through the messenger only when the result carries
            // "google.messenger". Otherwise the original task is returned unchanged, whether it
            // failed or not.
            if (data != null && data.containsKey("google.messenger")) {
                task = manager.send((Bundle) second)
                        .continueWith(RpcExecutors.DIRECT, ResponseContinuation.INSTANCE);
            }
        }
        return task;
    }

    public void createMarkerFile() {
        final String markerFileName = (String) first;
        try {
            final CrashEventWriter eventStorage = (CrashEventWriter) second;
            // createNewFile returns false for an existing file, so an existing marker is not an
            // error. Only an IOException is logged.
            new File((File) eventStorage.filesDir, markerFileName).createNewFile();
        } catch (final IOException e) {
            android.util.Log.e("FirebaseCrashlytics",
                    "Error creating marker: " + markerFileName, e);
        }
    }

    @Override
    public ValueScope g(com.google.android.gms.internal.measurement.n_2 val) {
        final ValueScope scope = ((ValueScope) first).copy();
        String str = (String) second;
        scope.define(str, val);
        ((HashMap) scope.flags).put(str, Boolean.TRUE);
        return scope;
    }

    // Returns the entry of the package whose user matches, else the package's first entry.
    public ShortcutInfo2 findLauncherActivity(String packageName, String user) {
        if (packageName == null) return null;
        final List<ShortcutInfo2> activities = (List<ShortcutInfo2>) ((HashMap) first).get(packageName);
        if (activities == null || activities.isEmpty()) return null;

        // A null or empty user skips matching. If no entry matches, the first entry in enumeration
        // order is returned.
        if (user != null && !user.isEmpty()) {
            for (ShortcutInfo2 entry : activities) {
                if (user.equals(entry.user)) {
                    return entry;
                }
            }
        }
        return activities.get(0);
    }

    public File getVolleyCacheDir() {
        // Built once and cached in first. Only the File object is made; the directory is not
        // created here.
        if (first == null) {
            first = new File(((Context) second).getCacheDir(), "volley");
        }
        return (File) first;
    }

    public synchronized List getOrCreateList(String eventClassName) {
        // first keeps event names in insertion order without duplicates. getRegisteredSubscribers
        // walks them in that order.
        if (!((ArrayList) first).contains(eventClassName)) {
            ((ArrayList) first).add(eventClassName);
        }
        List subscriberList = (List) ((HashMap) second).get(eventClassName);
        if (subscriberList == null) {
            subscriberList = new ArrayList();
            ((HashMap) second).put(eventClassName, subscriberList);
        }
        return subscriberList;
    }

    public synchronized ArrayList getRegisteredSubscribers(Class eventClass, Class parentClass) {
        final ArrayList result = new ArrayList();
        for (final String eventClassName : (ArrayList<String>) first) {
            final List registeredSubscriptions = (List) ((HashMap) second).get(eventClassName);
            if (registeredSubscriptions != null) {
                for (final RegistryEntry subscription : (List<RegistryEntry>) registeredSubscriptions) {
                    // A subscription applies when its source is the event class or a supertype,
                    // and its target is parentClass or a subtype.
                    final boolean isApplicable = subscription.sourceClass.isAssignableFrom(eventClass)
                            && parentClass.isAssignableFrom(subscription.targetClass);
                    // Targets are deduplicated and kept in first-seen order.
                    if (isApplicable && !result.contains(subscription.targetClass)) {
                        result.add(subscription.targetClass);
                    }
                }
            }
        }
        return result;
    }

    public ArrayList getTagsForWorkSpec(String workSpecId) {
        final SqlQuery query = SqlQuery.acquire(1,
                "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id binds SQL NULL, and "=" never matches NULL, so the result is empty.
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        final WorkDatabase db = (WorkDatabase_Impl) this.first;
        db.b();
        final Cursor cursor = com.google.android.gms.internal.play_billing.i.u(db, query, false);
        try {
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public boolean isAllowed(String manufacturer, String product) {
        boolean ok = true;
        // A non-empty product must be in the second set. A null or empty product passes this
        // check.
        if (product != null && !product.isEmpty() && !((Set) second).contains(product)) {
            ok = false;
        }
        // A listed manufacturer is refused even when the product is allowed.
        if (ok && manufacturer != null && ((Set) this.first).contains(manufacturer)) {
            ok = false;
        }
        return ok;
    }

    public TaskResult requestConfirmation(MainActivity activity, ReviewToken reviewInfo) {
        ReviewInfoData bVar = (ReviewInfoData) reviewInfo;
        // A skipped review returns an already-completed task with a null result and starts no
        // activity.
        if (bVar.skipped) {
            return IconBadge.completedTask(null);
        }
        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
        intent.putExtra("confirmation_intent", bVar.confirmationIntent);
        intent.putExtra("window_flags", activity.getWindow().getDecorView()
                .getWindowSystemUiVisibility());
        PendingTaskSource taskCompletionSource = new PendingTaskSource();
        Handler handler = (Handler) second;
        // The result is delivered on the handler in second, which the ReviewSource constructor
        // sets to the main looper.
        intent.putExtra("result_receiver", new ReviewResultReceiver(handler, taskCompletionSource));
        activity.startActivity(intent);
        return taskCompletionSource.task;
    }

    public void onServerFailure(String error) {
        int requestToken = NewsActivity.INITIAL_INDEX;
        NewsActivity activity = (NewsActivity) second;
        // Results arriving after the activity is inactive are ignored.
        if (!activity.isActive()) {
            return;
        }

        Log.w("NewsActivity", "server source failed: " + error);
        // A failed source still counts as loaded, with an empty list, so the refresh can proceed.
        activity.isPrimaryFailed = true;
        activity.primaryItems = new ArrayList<>();
        activity.isPrimaryLoaded = true;
        NewsActivity.refreshNewsList(activity, (String) first);
    }

    // Classifies a failed trigger registration as retriable, delayed retry or dropped.
    public void handleRegistrationError(Throwable th) {
        final ConsentManager eventsManager = (ConsentManager) this.second;
        eventsManager.checkOnWorkerThread();
        // Cleared on every outcome, including the early return when retry is disabled.
        eventsManager.registrationInProgress = false;
        final MeasurementContext appMeasurement = (MeasurementContext) eventsManager.host;
        // With retry disabled, the request is not re-queued. The failure is only logged and the
        // queue moves on.
        if (!appMeasurement.config.isEnabled(null, MeasurementFlags.TRIGGER_RETRY)) {
            eventsManager.processQueue();
            eventsManager.logger().errorLog.logSingle(th, "registerTriggerAsync failed with throwable");
            return;
        }
        int kind = 2;
        if (appMeasurement.config.isEnabled(null, MeasurementFlags.CLASSIFY_TRIGGER_ERRORS)) {
            final String message = th.getMessage();
            // Reset on every classified failure, so the flag reflects only the latest error.
            eventsManager.backgroundRestricted = false;
            if (message != null) {
                // The service exception is matched by simple name, so this needs no compile-time
                // reference to its class. A message containing "Background" also marks the failure
                // as background-restricted.
                if ((th instanceof IllegalStateException) || message.contains("garbage collected") || th.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                    kind = 1;
                    if (message.contains("Background")) {
                        eventsManager.backgroundRestricted = true;
                    }
                } else if ((th instanceof SecurityException) && !message.endsWith("READ_DEVICE_CONFIG")) {
                    kind = 3;
                }
            }
        }
        final TriggerRequest cbsWebRequest = (TriggerRequest) this.first;
        // kind 1 (retriable) maps to case 0, kind 2 (backoff) to case 1, and kind 3 (drop) to case
        // 2. kind stays 2 when classification is disabled or the throwable has no message.
        switch (kind - 1) {
            case 0:
                eventsManager.logger().warningLog.logPair(MeasurementLogger.safeValue(appMeasurement.appInfo().getAppId()), MeasurementLogger.safeValue(th.toString()), "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable");
                eventsManager.retryDelay = 1;
                eventsManager.pendingTriggers().add(cbsWebRequest);
                return;
            case 1:
                eventsManager.pendingTriggers().add(cbsWebRequest);
                // Delays run 1, 2, 4, 8, 16, 32 seconds. Scheduling at 32 leaves retryDelay at 64,
                // so the next failure takes the branch below, which resets it to 1 without
                // scheduling.
                if (eventsManager.retryDelay <= 32) {
                    eventsManager.logger().warningLog.logTriple("registerTriggerAsync failed. App ID, delay in seconds, throwable", MeasurementLogger.safeValue(appMeasurement.appInfo().getAppId()), MeasurementLogger.safeValue(String.valueOf(eventsManager.retryDelay)), MeasurementLogger.safeValue(th.toString()));
                    final int delay = eventsManager.retryDelay;
                    // One retry task is created lazily and reused for later backoffs.
                    if (eventsManager.retryTask == null) {
                        eventsManager.retryTask = new RevealRunnable(eventsManager, appMeasurement, 0);
                    }
                    // retryDelay is in seconds; schedule takes milliseconds.
                    eventsManager.retryTask.schedule(delay * 1000);
                    eventsManager.retryDelay <<= 1;
                    return;
                }
                eventsManager.retryDelay = 1;
                eventsManager.logger().warningLog.logPair(MeasurementLogger.safeValue(appMeasurement.appInfo().getAppId()), MeasurementLogger.safeValue(th.toString()), "registerTriggerAsync failed. May try later. App ID, throwable");
                return;
            case 2:
                final MeasurementLogger logger = eventsManager.logger();
                final AppIdKey appId = MeasurementLogger.safeValue(appMeasurement.appInfo().getAppId());
                logger.errorLog.logPair(appId, th, "registerTriggerAsync failed. Dropping URI. App ID, Throwable");
                // A dropped request is never re-queued. Its timestamp is stored under its index
                // and written back to prefs before the queue continues.
                final SparseArray timestamps = eventsManager.prefs().getTriggerTimestamps();
                final int index = cbsWebRequest.index;
                final Long timestamp = cbsWebRequest.timestamp;
                timestamps.put(index, timestamp);
                eventsManager.prefs().setTriggerTimestamps(timestamps);
                eventsManager.retryDelay = 1;
                eventsManager.processQueue();
            default:
        }
    }

    public void onServerItems(ArrayList items) {
        int requestToken = NewsActivity.INITIAL_INDEX;
        NewsActivity activity = (NewsActivity) second;
        if (!activity.isActive()) {
            return;
        }
        activity.primaryItems = items;
        activity.isPrimaryLoaded = true;
        NewsActivity.refreshNewsList(activity, (String) first);
    }

    // Fails with review error -1 when the Play Store service is unavailable.
    public TaskResult requestReview() {
        final ReviewSource reviewSource = (ReviewSource) first;
        final OvershootRunnable logger = ReviewSource.LOGGER;
        logger.info("requestInAppReview (%s)", new Object[]{reviewSource.packageName});
        final ServiceBinder service = reviewSource.service;
        TaskResult result;
        // With no service bound, the task fails with status -1. Mapped text and its link are added
        // only if ReviewErrors defines -1.
        if (service == null) {
            final Object[] noArgs = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", OvershootRunnable.format(logger.prefix,
                        "Play Store app is either not installed or not the official version", noArgs));
            }
            final Integer errorCode = -1;
            final HashMap messages = ReviewErrors.MESSAGES;
            final String message = String.format(Locale.getDefault(), "Review Error(%d): %s", errorCode,
                    !messages.containsKey(errorCode) ? ""
                    : (String) messages.get(errorCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) ReviewErrors.ANCHORS.get(errorCode) + ")");
            final Status status = new Status(-1, message, null);
            result = IconBadge.failedTask(new StatusException(status));
        } else {
            final PendingTaskSource taskSource = new PendingTaskSource();
            final ReviewRequestCallback callback = new ReviewRequestCallback(reviewSource, taskSource, taskSource);
            final ServiceTask serviceTask = new ServiceTask(service, taskSource, taskSource, callback);
            // The returned task completes when the posted service call reports back through the
            // callback.
            service.getHandler().post(serviceTask);
            result = taskSource.task;
        }
        return result;
    }

    @Override
    public String toString() {
        switch (kind) {
            // Only kind 6 has its own text; every other kind uses Object.toString.
            case 6:
                return "Bounds{lower=" + (EdgeInsets) first + " upper=" + (EdgeInsets) second + "}";
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
