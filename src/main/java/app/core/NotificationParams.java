package app.core;

import B1.AppListHolder;
import B1.PlatformCompat;
import B1.TaggedHandler;

import H3.LevelIndex;
import H3.MeasurementHost;
import H3.MeasurementLog;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;

import x0.ChildBoundsCallback;
import x0.LayoutController;

/**
 * Each instance wraps one target whose type is fixed by the constructor used. Every method casts
 * target to the type it expects, so calling a method meant for another kind of target throws
 * ClassCastException.
 */
public class NotificationParams implements t2.InstanceFactory, D6.Source, U.ContentInfoBuilder, l5.ValueProvider, m.MenuCallback, e.ResultCallback, r4.LogSink, androidx.lifecycle.Observer, M3.SuccessListener, ChildBoundsCallback, z2.UriFetcherFactory, z2.LoaderFactory {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile NotificationParams instance;
    public final Object target;

    /**
     * Uses the application context so the shared singleton never holds on to an Activity.
     */
    public NotificationParams(Context context) {
        this.target = context.getApplicationContext().getSharedPreferences("orbit_news_read_state", 0);
    }

    /**
     * The kind picks the target. 3 gives the pool that release fills, 5 the list findEncoder
     * scans, and any unlisted kind gives the four-byte buffer that updateKey reuses.
     */
    public NotificationParams(int kind) {
        switch (kind) {
            case 3:
                char[] hexDigits = P2.HashUtil.HEX_DIGITS;
                this.target = new ArrayDeque(0);
                return;
            case 5:
                this.target = new ArrayList();
                return;
            case 9:
                this.target = new V.NodeProviderBridge(this);
                return;
            case 23:
                this.target = new HashMap();
                new HashMap();
                return;
            case 26:
                this.target = new z2.BoundedCache(500L);
                return;
            default:
                this.target = ByteBuffer.allocate(4);
                return;
        }
    }

    public NotificationParams(Object obj) {
        this.target = obj;
    }

    /**
     * Keeps its own copy of the bundle, so later puts or removes on the caller's bundle are not
     * seen here. A null bundle throws NullPointerException with the message "data".
     */
    public NotificationParams(Bundle bundle) {
        if (bundle != null) {
            this.target = new Bundle(bundle);
            return;
        }
        throw new NullPointerException("data");
    }

    public NotificationParams(ClipData clipData, int flags) {
        this.target = PlatformCompat.contentInfoBuilder(clipData, flags);
    }

    public NotificationParams(WorkDatabase workDatabase) {
        Z5.Checks.checkNotNull(workDatabase, "workDatabase");
        this.target = workDatabase;
    }

    public NotificationParams(Y5.UnaryFunction function) {
        this.target = (Z5.LambdaBase) function;
    }

    /**
     * True when either "gcm.n.e" or its long form "gcm.notification.e" holds exactly "1".
     */
    public static boolean isNotifyFlagSet(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
     * Drops the six-character "gcm.n." prefix for log messages, e.g. "gcm.n.title" becomes
     * "title". Other keys, including "gcm.notification." ones, come back unchanged.
     */
    public static String stripGcmPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    /**
     * Double-checked locking. Only the first caller's context is used, and later calls ignore
     * theirs.
     */
    public static NotificationParams getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationParams.class) {
                if (instance == null) {
                    instance = new NotificationParams(context);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts "1" or any casing of "true". A missing key or any other text gives false.
     */
    public boolean getBoolean(String key) {
        String rawString = getRawString(key);
        return "1".equals(rawString) || Boolean.parseBoolean(rawString);
    }

    /**
     * Null for a missing, empty or non-numeric value. A bad value is logged, not thrown.
     */
    public Long getEventTime() {
        String rawString = getRawString("gcm.n.event_time");
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }
        try {
            return Long.valueOf(Long.parseLong(rawString));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix("gcm.n.event_time") + "(" + rawString + ") into a long");
            return null;
        }
    }

    public Integer getInt(String key) {
        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(rawString));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(key) + "(" + rawString + ") into an int");
            return null;
        }
    }

    public JSONArray getJsonArray(String key) {
        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }
        try {
            return new JSONArray(rawString);
        } catch (JSONException e) {
            Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(key) + ": " + rawString + ", falling back to default");
            return null;
        }
    }

    /**
     * Needs exactly three entries: a color string, then two ints. optInt turns a non-numeric entry
     * into 0. A wrong length ends up in the outer JSONException handler. An unparsable or rejected
     * color throws IllegalArgumentException and ends up in the inner handler. Either way the
     * result is null.
     */
    public int[] getLightSettings() {
        int[] lightSettings;
        JSONArray jsonArray = getJsonArray("gcm.n.light_settings");
        if (jsonArray == null) {
            return null;
        }
        try {
            try {
                if (jsonArray.length() != 3) {
                    throw new JSONException("lightSettings don't have all three fields");
                }
                int parseColor = Color.parseColor(jsonArray.optString(0));
                if (parseColor == -16777216) {
                    throw new IllegalArgumentException("Transparent color is invalid");
                }
                lightSettings = new int[3];
                lightSettings[0] = parseColor;
                lightSettings[1] = jsonArray.optInt(1);
                lightSettings[2] = jsonArray.optInt(2);
                return lightSettings;
            } catch (IllegalArgumentException e) {
                Log.w("NotificationParams", "LightSettings is invalid: " + jsonArray + ". " + e.getMessage() + ". Skipping setting LightSettings");
                return null;
            }
        } catch (JSONException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + jsonArray + ". Skipping setting LightSettings");
            return null;
        }
    }

    /**
     * Reads key + "_loc_args". optString turns every element into a string, so numbers arrive as
     * text for formatting.
     */
    public Object[] getLocArgs(String key) {
        JSONArray jsonArray = getJsonArray(key.concat("_loc_args"));
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        String[] args = new String[length];
        for (int index = 0; index < length; index++) {
            args[index] = jsonArray.optString(index);
        }
        return args;
    }

    public String getLocKey(String key) {
        return getRawString(key.concat("_loc_key"));
    }

    /**
     * A literal value always wins. Without one, key + "_loc_key" names a string resource in
     * packageName, e.g. "gcm.n.title_loc_key". If that resource is missing, or its format needs
     * more args than were sent, the result is null so the caller falls back to its default.
     */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        String string = null;
        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            String locKey = getLocKey(key);
            if (TextUtils.isEmpty(locKey)) {
                return null;
            }
            int identifier = resources.getIdentifier(locKey, "string", packageName);
            if (identifier == 0) {
                Log.w("NotificationParams", stripGcmPrefix(key.concat("_loc_key")) + " resource not found: " + key + " Default value will be used.");
                return null;
            }
            Object[] locArgs = getLocArgs(key);
            if (locArgs == null) {
                string = resources.getString(identifier);
            } else {
                try {
                    string = resources.getString(identifier, locArgs);
                } catch (MissingFormatArgumentException e) {
                    Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(locArgs) + " Default value will be used.", e);
                }
            }
            return string;
        }
        return rawString;
    }

    /**
     * Lookup order: an exact key that is present, or any key not starting with "gcm.n.", is read
     * as is. Otherwise the "gcm.notification." form is tried, e.g. "gcm.n.body" then
     * "gcm.notification.body". If neither is present, the last getString returns null.
     */
    public String getRawString(String key) {
        Bundle bundle = (Bundle) this.target;
        if (bundle.containsKey(key) || !key.startsWith("gcm.n.")) {
            return bundle.getString(key);
        }
        String replace = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
        return bundle.containsKey(replace) ? bundle.getString(replace) : bundle.getString(key);
    }

    /**
     * Needs at least two entries. A single timing is rejected. optLong turns a non-numeric entry
     * into 0.
     */
    public long[] getVibrateTimings() {
        JSONArray jsonArray = getJsonArray("gcm.n.vibrate_timings");
        if (jsonArray == null) {
            return null;
        }
        try {
            if (jsonArray.length() <= 1) {
                throw new JSONException("vibrateTimings have invalid length");
            }
            int length = jsonArray.length();
            long[] timings = new long[length];
            for (int index = 0; index < length; index++) {
                timings[index] = jsonArray.optLong(index);
            }
            return timings;
        } catch (NumberFormatException | JSONException e) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + jsonArray + ". Skipping setting vibrateTimings.");
            return null;
        }
    }

    /**
     * False for a null or empty url, or when no set has been stored yet.
     */
    public boolean isUrlRead(String url) {
        Set<String> stringSet;
        return (url == null || url.isEmpty() || (stringSet = ((SharedPreferences) this.target).getStringSet("read_urls", null)) == null || !stringSet.contains(url)) ? false : true;
    }

    /**
     * Null or empty urls are never stored. The stored set is copied because the set returned by
     * getStringSet must not be changed in place. apply() writes asynchronously.
     */
    public void markUrlRead(String url) {
        Set readUrls;
        if (url == null || url.isEmpty()) {
            return;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        Set<String> stringSet = sharedPreferences.getStringSet("read_urls", null);
        if (stringSet != null) {
            readUrls = new LinkedHashSet(stringSet);
        } else {
            readUrls = new LinkedHashSet();
        }
        if (readUrls.contains(url)) {
            return;
        }
        readUrls.add(url);
        // Keep only the most recent 200 entries, dropping the oldest first.
        while (readUrls.size() > 200) {
            readUrls.remove(readUrls.iterator().next());
        }
        sharedPreferences.edit().putStringSet("read_urls", readUrls).apply();
    }

    /**
     * Loading is cleared even when the activity is going away. The refresh runs only while it is
     * still alive.
     */
    public void onCatalogLoaded() {
        ThemeCatalogActivity activity = (ThemeCatalogActivity) this.target;
        activity.isLoading = false;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.isLoaded = true;
            activity.refreshCatalog();
        }
    }

    /**
     * Holds the controller's lock for the whole handling, so concurrent crashes are processed one
     * at a time. The task is linked onto the worker's tail under worker.lock so the serial chain
     * stays ordered. This thread then blocks until that task finishes. A timeout or failure is
     * logged, not rethrown.
     */
    public void handleUncaughtException(Y4.SettingsSource settings, Thread thread, Throwable throwable) {
        Q4.CrashController controller = (Q4.CrashController) this.target;
        synchronized (controller) {
            Objects.toString(throwable);
            thread.getName();
            Log.isLoggable("FirebaseCrashlytics", 3);
            long currentTimeMillis = System.currentTimeMillis();
            R4.SerialWorker worker = controller.workers.commonWorker;
            Q4.UncaughtExceptionTask task = new Q4.UncaughtExceptionTask(controller, currentTimeMillis, throwable, thread, settings);
            M3.TaskResult tail;
            synchronized (worker.lock) {
                tail = worker.tail = worker.tail.chainAfter(worker.executor, new AppListHolder(18, task));
            }
            try {
                Q4.TaskAwaiter.await(tail);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    /**
     * Null messages are ignored. Otherwise the help message is cleared even when the fragment
     * could not show it, so it is not shown twice.
     */
    @Override
    public void onChanged(Object value) {
        CharSequence message = (CharSequence) value;
        if (message != null) {
            app.notification.AuthFragment fragment = (app.notification.AuthFragment) this.target;
            if (fragment.canShowMessage()) {
                fragment.showMessage(message);
            }
            fragment.viewModel.setHelpMessage(null);
        }
    }

    @Override // U.ContentInfoBuilder
    public U.ContentInfoWrapper buildContentInfo() {
        return new U.ContentInfoWrapper(new TaggedHandler(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * The returned copy keeps only "google.c.a." keys and "from". The loop reads the original's
     * keys and removes from the copy, so the set being iterated is never modified.
     */
    public Bundle copyWithoutGoogleKeys() {
        Bundle bundle = (Bundle) this.target;
        Bundle copy = new Bundle(bundle);
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    public boolean performNodeAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Parser data is cleared before pooling so pooled parsers hold no old buffers. Synchronized
     * because ArrayDeque is not thread-safe.
     */
    public synchronized void release(s2.HeaderParser parser) {
        parser.rawData = null;
        parser.header = null;
        ((ArrayDeque) this.target).offer(parser);
    }

    @Override // U.ContentInfoBuilder
    public void applyExtras(Bundle bundle) {
        PlatformCompat.withExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override // U.ContentInfoBuilder
    public void setFlags(int flags) {
        PlatformCompat.withFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override // U.ContentInfoBuilder
    public void setUri(Uri uri) {
        PlatformCompat.withLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override // l5.ValueProvider
    public Object get() {
        k5.Registrar registrar = (k5.Registrar) ((app.net.CacheHelper) this.target).value;
        return new k5.RegistrarHandle(registrar);
    }

    @Override // z2.LoaderFactory
    public z2.DataLoader createRequest(z2.LoaderRegistry registry) {
        return new z2.ContentUriLoader(this);
    }

    @Override // t2.InstanceFactory
    public Object createHelper() {
        Context context = ((app.animation.view.ContextHolder) ((C1.ActivityBridge) this.target).holder).context;
        return new q4.ContextService(context);
    }

    @Override // x0.ChildBoundsCallback
    public View findViewById(int index) {
        return ((LayoutController) this.target).childAt(index);
    }

    /**
     * The level and the flagged/monitored pair pick the log. The arg count picks the overload.
     * With zero args or more than three, only the message is logged and the args are dropped. The
     * two-arg overload takes the args before the message.
     */
    public void logMeasurement(int level, String message, List args, boolean flagged, boolean monitored) {
        MeasurementLog log;
        int ordinal = x.DragMode.ordinalOf(level);
        MeasurementHost host = (MeasurementHost) this.target;
        switch (LevelIndex.map[ordinal]) {
            case 1:
                log = host.getLogger().assertLog;
                break;
            case 2:
                if (flagged) {
                    log = host.getLogger().flaggedError;
                    break;
                } else if (!monitored) {
                    log = host.getLogger().unmonitoredError;
                    break;
                } else {
                    log = host.getLogger().monitoredError;
                    break;
                }
            case 3:
                if (flagged) {
                    log = host.getLogger().flaggedWarning;
                    break;
                } else if (!monitored) {
                    log = host.getLogger().unmonitoredWarning;
                    break;
                } else {
                    log = host.getLogger().monitoredWarning;
                    break;
                }
            case 4:
                log = host.getLogger().debugLog;
                break;
            default:
                log = host.getLogger().infoLog;
                break;
        }
        int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    log.logMessage(message);
                    return;
                } else {
                    log.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
                    return;
                }
            }
            log.logWithTwoArgs(args.get(0), args.get(1), message);
            return;
        }
        log.logWithArg(args.get(0), message);
    }

    /**
     * The exception is checked first, so a failed task always resumes with a failure. Cancellation
     * is seen only on a task with no exception.
     */
    @Override // M3.SuccessListener
    public void onTaskComplete(M3.Task task) {
        Exception exception = task.getException();
        if (exception == null) {
            if (((M3.TaskResult) task).canceled) {
                ((app.util.errors.PendingContinuation) this.target).cancel(null);
            } else {
                ((app.util.errors.PendingContinuation) this.target).resume(task.getResult());
            }
        } else {
            ((app.util.errors.PendingContinuation) this.target).resume(app.helpers.ResultSupport.failureOf(exception));
        }
    }

    /**
     * Closing a submenu closes its whole root menu before the outer callback hears of it.
     */
    @Override
    public void onMenuClosed(m.MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof m.SubMenuModel) {
            ((m.SubMenuModel) menu).parentMenu.getRoot().close(false);
        }
        m.MenuCallback callback = ((n.MenuPresenterHost) this.target).callback;
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    /**
     * Returns false for the host's own root menu, so only real submenus reach the callback.
     */
    @Override
    public boolean onSubMenuOpened(m.MenuModel menu) {
        n.MenuPresenterHost host = (n.MenuPresenterHost) this.target;
        if (menu == host.menu) {
            return false;
        }
        m.MenuCallback callback = host.callback;
        return callback != null ? callback.onSubMenuOpened(menu) : false;
    }

    /**
     * The receiver gets the billing response code and extras before the activity finishes. A log
     * line is written unless the result is RESULT_OK (-1) and the response code is 0.
     */
    @Override
    public void onResult(Object value) {
        e.ResultPayload result = (e.ResultPayload) value;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;
        Intent data = result.data;
        int responseCode = com.google.android.gms.internal.play_billing.t_2.e(data, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.v;
        if (receiver != null) {
            receiver.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = result.resultCode;
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        activity.finish();
    }

    @Override
    public Type getType() {
        return (Type) this.target;
    }

    /**
     * A null value adds nothing to the digest, not even keyBytes. The int is written big-endian,
     * e.g. 1 becomes bytes 00 00 00 01.
     */
    @Override
    public void updateKey(byte[] keyBytes, Object value, MessageDigest digest) {
        Integer integer = (Integer) value;
        if (integer != null) {
            digest.update(keyBytes);
            // The four-byte buffer is shared, so it is rewound and filled under its own lock.
            synchronized ((ByteBuffer) this.target) {
                ((Buffer) (ByteBuffer) this.target).position(0);
                digest.update(((ByteBuffer) this.target).putInt(integer.intValue()).array());
            }
        }
    }

    /**
     * Right content edge, e.g. width 1080 with right padding 24 gives 1056.
     */
    @Override
    public int parentEnd() {
        LayoutController layout = (LayoutController) this.target;
        return layout.width - layout.getPaddingRight();
    }

    @Override
    public int parentStart() {
        return ((LayoutController) this.target).getPaddingLeft();
    }

    @Override
    public com.bumptech.glide.load.data.e_2 buildFetcher(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) this.target, uri, 1);
    }

    @Override
    public Object subscribe(D6.Emitter emitter) {
        D6.Subscription subscription = new D6.Subscription(emitter);
        emitter.setOnCancel(new CancelHook(2, subscription));
        return subscription;
    }

    /**
     * Includes the right margin, so bounds cover the space the child really takes up.
     */
    @Override
    public int childEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (x0.ItemLayoutParams) view.getLayoutParams();
        return LayoutController.decoratedRight(view) + layoutParams.rightMargin;
    }

    /**
     * Includes the left margin, matching childEnd.
     */
    @Override
    public int childStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (x0.ItemLayoutParams) view.getLayoutParams();
        return LayoutController.decoratedLeft(view) - layoutParams.leftMargin;
    }

    public V.NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public V.NodeInfo findFocusedNode(int focus) {
        return null;
    }

    /**
     * The first registered entry whose dataClass accepts resourceClass wins, so registration order
     * matters. Null when none matches.
     */
    public synchronized t2.ResultWriter findEncoder(Class resourceClass) {
        int size = ((ArrayList) this.target).size();
        for (int index = 0; index < size; index++) {
            K2.EncoderEntry entry = (K2.EncoderEntry) ((ArrayList) this.target).get(index);
            if (entry.dataClass.isAssignableFrom(resourceClass)) {
                return entry.encoder;
            }
        }
        return null;
    }
}
