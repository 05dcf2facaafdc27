package app.core;

import app.home.DeferredTask;

import app.measurement.EventLogger;
import app.measurement.MeasurementContext;
import app.measurement.MeasurementLogger;
import app.measurement.NotifyProgressRunnable;
import app.measurement.TriggerManager;

import app.orbit.OrbitHelper;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import app.di.Provider;
import app.inject.ComponentProvider;
import app.async.ValueSupplier;
import app.keys.DigestUpdater;
import app.http.HttpResponse;
import app.http.RequestCall;
import app.http.ResponseCallback;
import app.http.ResponseFuture;
import app.loader.FetcherFactory;
import app.loader.LoaderFactory;
import app.loader.ModelLoader;
import app.loader.MultiLoaderFactory;
import app.loader.UriLoader;
import app.common.ConnectionFailedCallback;
import app.common.Preconditions;
import app.api.ConnectionFailedListener;
import app.status.ConnectionStatus;
import app.notification.PendingAction;
import app.notification.TextResultListener;
import app.notification.BottomWidget;
import app.helpers.AppHelper;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.net.CacheHelper;
import app.thread.DelegatingExecutorService;
import app.launcher.util.InputData;
import app.launcher.premium.ThemeCatalogAdapter;
import app.sheet.EdgeCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.graphics.ComicBackground;
import app.firebase.AppContainer;
import app.firebase.AppOptions;
import app.functions.FunctionsClient;
import app.functions.FunctionsRegistry;
import app.storage.SchemaMigration;
import app.lang.Checks;
import app.transport.ContextFactory;
import app.time.WallClock;
import app.uptime.UptimeClock;
import app.crash.CrashEventWriter;
import app.work.WorkCoordinator;
import app.work.WorkStore;
import app.tasks.SuccessListener;
import com.google.android.gms.tasks.Task;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskResult;
import app.result.ActivityResultData;
import app.result.ResultCallback;
import zennotec.launcher.evviro.housead.AdsListener;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.lifecycle.Observer;

import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * Each interface method casts payload to the type that method expects, so a method called on a
 * holder built for another kind throws ClassCastException; kind itself is read only by get().
 */
public final class TypedHolder implements DigestUpdater, ResponseCallback, EventLogger,
        OnApplyWindowInsetsListener, Provider, ComponentProvider,
        SuccessListener, AdsListener, ResultCallback, ConnectionFailedCallback,
        Observer, FetcherFactory, LoaderFactory, ValueSupplier {
    public static volatile TypedHolder instance;
    public final int kind;
    public final Object payload;

    public TypedHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 0: payload is the preferences file that saveTimestamp and saveEmptyTimestamp write to.
     */
    public TypedHolder(NewsActivity host) {
        this.kind = 0;
        this.payload = host.getApplicationContext().getSharedPreferences("orbit_news_og_cache", 0);
    }

    /**
     * Kind 3: payload is the manifest meta-data Bundle, or Bundle.EMPTY when there is none, so
     * readSessionsEnabled never sees null.
     */
    public TypedHolder(Context ctx) {
        try {
            this.kind = 3;
            Checks.requireNotNull(ctx, "context");
            // 128 is PackageManager.GET_META_DATA; without it metaData is null. A
            // NameNotFoundException is rethrown unchanged by sneakyThrow.
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128).metaData;
            this.payload = meta != null ? meta : Bundle.EMPTY;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Payload by kind: 6 a list, 7 a TaskResult, 8 the HashMap filled by copyArrayValues, 13 a
     * FunctionsClient, 24 the LinkedHashMap filled by addMigrations, and any other value an 8-byte
     * buffer, sized for the one long written by updateDigest.
     */
    public TypedHolder(int v) {
        this.kind = v;
        switch (v) {
            case 6: this.payload = new ArrayList(); break;
            case 7: this.payload = new TaskResult(); break;
            case 8: this.payload = new HashMap<>(); break;
            case 13: {
                TaskCompletionSource pendingInit = FunctionsClient.pendingInit;
                FunctionsRegistry registry = (FunctionsRegistry) AppContainer.getInstance().get(FunctionsRegistry.class);
                Preconditions.checkNotNull(registry, "Functions component does not exist.");
                FunctionsClient client;
                // one cached client per region
                synchronized (registry) {
                    client = (FunctionsClient) registry.instances.get("us-central1");
                    if (client == null) {
                        client = registry.factory.create();
                        registry.instances.put("us-central1", client);
                    }
                }
                this.payload = client;
                break;
            }
            case 24: this.payload = new LinkedHashMap<>(); break;
            default: this.payload = ByteBuffer.allocate(8); break;
        }
    }

    @Override public void forwardSetting(ConnectionStatus status) { ((ConnectionFailedListener) payload).onConnectionFailed(status); }

    @Override public ModelLoader createSession(MultiLoaderFactory factory) { return new UriLoader(this); }
    /**
     * With a null or empty appId the event is dropped and only an error is logged. Otherwise the
     * event runs later on the trigger manager's scheduler, not on the caller's thread.
     */
    @Override public void logEvent(String appId, String eventName, Bundle params) {
        if (TextUtils.isEmpty(appId)) {
            MeasurementContext context = ((TriggerManager) payload).measurementContext;
            if (context != null) {
                MeasurementLogger logger = context.logger;
                MeasurementContext.checkInitialized(logger);
                logger.errorLog.log(eventName, "AppId not known when logging event");
            }
        } else {
            ((TriggerManager) payload).getScheduler().execute(new NotifyProgressRunnable(this, appId, eventName, params));
        }
    }
    /**
     * Returns null when the key is absent, so callers can tell "not set" from false.
     */
    public Boolean readSessionsEnabled() {
        Bundle md = (Bundle) payload;
        return md.containsKey("firebase_sessions_enabled")
                ? Boolean.valueOf(md.getBoolean("firebase_sessions_enabled")) : null;
    }

    /**
     * Counts the latch down once per completed task, whether it succeeded or failed.
     */
    @Override public void onComplete(Task task) { ((CountDownLatch) payload).countDown(); }
    /**
     * The digest takes the buffered bytes followed by the version as 8 big-endian bytes; for
     * example, version 1 adds 00 00 00 00 00 00 00 01. version must be a non-null Long.
     */
    @Override public void updateDigest(byte[] buffered, Object version, MessageDigest emd) {
        Long versionLong = (Long) version;
        emd.update(buffered);
        // The buffer is shared by every call, and putLong moves its position, so writes are
        // serialized.
        synchronized ((ByteBuffer) payload) {
            ((Buffer) payload).position(0);
            emd.update(((ByteBuffer) payload).putLong(versionLong).array());
        }
    }

    @Override public com.bumptech.glide.load.data.e_2 createDataFetcher(Uri model) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) payload, model, 0);
    }

    /**
     * The response code goes to the receiver when one is set, with no extras if data is null.
     * Anything other than RESULT_OK (-1) with response 0 is logged. The activity finishes in every
     * case.
     */
    @Override public void onDialogFinished(Object event) {
        ActivityResultData result = (ActivityResultData) event;
        ProxyBillingActivityV2 activityV2 = (ProxyBillingActivityV2) payload;
        Intent data = result.data;
        int responseCode = com.google.android.gms.internal.play_billing.t_2.e(
                data, "ProxyBillingActivityV2").a;
        if (activityV2.u != null) {
            activityV2.u.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = result.resultCode;
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "Alternative billing only dialog finished with resultCode " + resultCode
                            + " and billing's responseCode: " + responseCode);
        }
        activityV2.finish();
    }

    @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        BottomSheetDialog dialog = (BottomSheetDialog) payload;
        EdgeCallback prev = dialog.edgeCallback;
        // The old callback is removed before it is replaced; otherwise every insets pass would
        // leave a stale EdgeCallback registered on the sheet.
        if (prev != null) dialog.behavior.W.remove(prev);
        dialog.edgeCallback = new EdgeCallback(dialog.container, insets);
        Window window = dialog.getWindow();
        dialog.edgeCallback.setWindow(window);
        BottomSheetBehavior behavior = dialog.behavior;
        EdgeCallback callback = dialog.edgeCallback;
        ArrayList callbacks = behavior.W;
        // Skips the add when the callback is already registered, so it is never notified twice.
        // The insets are returned unconsumed.
        if (!callbacks.contains(callback)) callbacks.add(callback);
        return insets;
    }

    @Override public void onAdsLoaded(List ads) {
        PremiumThemesActivity themesActivity = (PremiumThemesActivity) payload;
        // Ads that arrive after the activity is closing are ignored.
        if (themesActivity.isFinishing() || themesActivity.isDestroyed()) return;
        boolean topWidgetAllowed = OrbitUtils.isTopWidgetAllowed(themesActivity);
        ThemeCatalogAdapter adapter = themesActivity.catalogAdapter;
        // Featured ads are replaced by this batch only when the top widget is not allowed;
        // otherwise the list is emptied and the batch is ignored.
        if (!topWidgetAllowed) {
            ArrayList ads2 = adapter.featuredAds;
            ads2.clear();
            ads2.addAll(ads);
            adapter.refresh();
            return;
        }
        adapter.featuredAds.clear();
        adapter.refresh();
    }
    @Override public void onAdsFailed() {}
    @Override public void onSuccess(RequestCall call, HttpResponse response) { ((ResponseFuture) payload).complete(response); }
    @Override public void onFailure(RequestCall call, Throwable error) { ((ResponseFuture) payload).completeExceptionally(error); }

    /**
     * Keys are stored as the hex of hashCode(), so two keys with equal hashes share one entry. The
     * value is "<millis>|__NONE__" and records that nothing was found.
     */
    public void saveEmptyTimestamp(String key) {
        if (key == null || key.isEmpty()) return;
        ((SharedPreferences) payload).edit().putString(Integer.toHexString(key.hashCode()),
                System.currentTimeMillis() + "|__NONE__").apply();
    }
    public void saveTimestamp(String key, String value) {
        if (key == null || key.isEmpty()) return;
        // value must be non-null. An empty value is stored as the "none" marker. apply() writes
        // asynchronously.
        if (value.isEmpty()) { saveEmptyTimestamp(key); return; }
        ((SharedPreferences) payload).edit().putString(Integer.toHexString(key.hashCode()),
                System.currentTimeMillis() + "|" + value).apply();
    }
    /**
     * Keys must be Strings. Nulls, boxed scalars, Strings and their boxed arrays are copied as
     * they are. Primitive arrays are copied as boxed arrays. Any other type throws, and entries
     * already copied stay in the map.
     */
    public void copyArrayValues(HashMap map) {
        for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) map).entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            HashMap payloadMap = (HashMap) payload;
            if (value == null) {
                payloadMap.put(key, null);
            } else {
                Class<?> cls = value.getClass();
                if (cls != Boolean.class && cls != Byte.class && cls != Integer.class && cls != Long.class
                        && cls != Float.class && cls != Double.class && cls != String.class
                        && cls != Boolean[].class && cls != Byte[].class && cls != Integer[].class
                        && cls != Long[].class && cls != Float[].class && cls != Double[].class
                        && cls != String[].class) {
                    // primitive arrays are stored boxed
                    int j = 0;
                    if (cls == boolean[].class) {
                        boolean[] value2 = (boolean[]) value;
                        String str = InputData.label;
                        Boolean[] tmp = new Boolean[value2.length];
                        for (int i2 = 0; i2 < value2.length; i2++) tmp[i2] = Boolean.valueOf(value2[i2]);
                        payloadMap.put(key, tmp);
                    } else if (cls == byte[].class) {
                        byte[] value2 = (byte[]) value;
                        String str = InputData.label;
                        Byte[] tmp = new Byte[value2.length];
                        for (int i3 = 0; i3 < value2.length; i3++) tmp[i3] = Byte.valueOf(value2[i3]);
                        payloadMap.put(key, tmp);
                    } else if (cls == int[].class) {
                        int[] value2 = (int[]) value;
                        String str = InputData.label;
                        Integer[] tmp = new Integer[value2.length];
                        for (int i4 = 0; i4 < value2.length; i4++) tmp[i4] = Integer.valueOf(value2[i4]);
                        payloadMap.put(key, tmp);
                    } else if (cls == long[].class) {
                        long[] value2 = (long[]) value;
                        String str = InputData.label;
                        Long[] tmp = new Long[value2.length];
                        for (int i5 = 0; i5 < value2.length; i5++) tmp[i5] = Long.valueOf(value2[i5]);
                        payloadMap.put(key, tmp);
                    } else if (cls == float[].class) {
                        float[] value2 = (float[]) value;
                        String str = InputData.label;
                        Float[] tmp = new Float[value2.length];
                        for (int i6 = 0; i6 < value2.length; i6++) tmp[i6] = Float.valueOf(value2[i6]);
                        payloadMap.put(key, tmp);
                    } else if (cls == double[].class) {
                        double[] value2 = (double[]) value;
                        String str = InputData.label;
                        Double[] tmp = new Double[value2.length];
                        while (j < value2.length) { tmp[j] = Double.valueOf(value2[j]); j++; }
                        payloadMap.put(key, tmp);
                    } else {
                        throw new IllegalArgumentException("Key " + key + " has invalid type " + cls);
                    }
                } else {
                    payloadMap.put(key, value);
                }
            }
        }
    }
    /**
     * Migrations are grouped by start version, with end versions ascending in each TreeMap. A
     * second migration with the same start and end replaces the first, with a warning. A null
     * array throws.
     */
    public void addMigrations(SchemaMigration... migrations) {
        Checks.requireNotNull(migrations, "migrations");
        for (SchemaMigration migration : migrations) {
            int begin = migration.startVersion;
            LinkedHashMap migrationsMap = (LinkedHashMap) payload;
            TreeMap targetVersions = (TreeMap) migrationsMap.get(Integer.valueOf(begin));
            if (targetVersions == null) {
                targetVersions = new TreeMap();
                migrationsMap.put(Integer.valueOf(begin), targetVersions);
            }
            int end = migration.endVersion;
            if (targetVersions.containsKey(Integer.valueOf(end))) {
                Log.w("ROOM", "Overriding migration " + targetVersions.get(Integer.valueOf(end)) + " with " + migration);
            }
            targetVersions.put(Integer.valueOf(end), migration);
        }
    }

    @Override public void onChanged(Object o) {
        PendingAction pendingAction = (PendingAction) o;
        if (pendingAction != null) {
            TextResultListener listener = (TextResultListener) payload;
            int errorCode = pendingAction.errorCode;
            // Codes not in this list, including 6, are reported as 8.
            switch (errorCode) {
                case 1: case 2: case 3: case 4: case 5: case 7: case 8: case 9: case 10: case 11: case 12:
                case 13: case 14: case 15:
                    break;
                default:
                    errorCode = 8;
                    break;
            }
            Context context = listener.getContext();
            int sdkInt = Build.VERSION.SDK_INT;
            boolean credentialLaunched = false;
            // Below API 29, codes 7 and 9 on a device with a secure keyguard open the credential
            // screen instead of reporting an error, but only when the flag allows it.
            if (sdkInt < 29 && (errorCode == 7 || errorCode == 9) && context != null) {
                KeyguardManager keyguardManager = BottomWidget.keyguardManager(context);
                if (keyguardManager != null ? BottomWidget.isSecure(keyguardManager) : false) {
                    if (OrbitHelper.hasFlag(listener.state.getFlags())) {
                        listener.launchCredentialScreen();
                        credentialLaunched = true;
                    }
                }
            }
            if (!credentialLaunched) {
                if (!listener.hasFingerprintDialog()) {
                    listener.sendError(errorCode, pendingAction.message == null ? listener.getString(2131952216) + " " + errorCode : pendingAction.message);
                } else {
                    CharSequence charSequence = pendingAction.message;
                    if (charSequence == null) charSequence = AppHelper.getBiometricErrorString(listener.getContext(), errorCode);
                    // Code 5 notifies only in modes 0 and 3, but always dismisses.
                    if (errorCode == 5) {
                        int mode = listener.state.mode;
                        if (mode == 0 || mode == 3) listener.notifyError(errorCode, charSequence);
                        listener.dismiss();
                    } else {
                        // Once a message has been shown, later errors are sent at once. The first
                        // one is shown and then sent after the delay.
                        if (listener.state.messageShown) {
                            listener.sendError(errorCode, charSequence);
                        } else {
                            listener.showMessage(charSequence);
                            // no delay only on API 28 for models listed in the resource array
                            int delay = 0;
                            Context promptContext = listener.getContext();
                            if (promptContext != null) {
                                String model = Build.MODEL;
                                boolean modelListed = false;
                                if (sdkInt == 28 && model != null) {
                                    for (String prefix : promptContext.getResources().getStringArray(2130903047)) {
                                        if (model.startsWith(prefix)) {
                                            modelListed = true;
                                            break;
                                        }
                                    }
                                }
                                // Every other device, and a missing context, waits 2000 ms.
                                if (!modelListed) delay = 2000;
                            } else {
                                delay = 2000;
                            }
                            listener.handler.postDelayed(new DeferredTask(listener, errorCode, charSequence, 5), delay);
                        }
                        listener.state.messageShown = true;
                    }
                }
            }
            // Runs for every non-null action, including after the credential screen is launched.
            listener.state.setError(null);
        }
    }

    /**
     * Kind 11 builds a new ContextFactory on each call. Every other kind expects a CacheHelper
     * holding non-null options.
     */
    @Override public Object get() {
        switch (kind) {
            case 11: {
                Object target = ((ObjectWrapper) payload).target;
                return new ContextFactory((Context) target, new WallClock(), new UptimeClock());
            }
            default: {
                AppOptions options = (AppOptions) ((CacheHelper) payload).value;
                Checks.requireNotNull(options, "options");
                return options.optionValue;
            }
        }
    }

    /**
     * Kind 10. The item is never marked as a heading.
     */
    public static TypedHolder createCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new TypedHolder(10, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    /**
     * Builds a new WorkCoordinator on every call from the component's fields.
     */
    @Override public Object supply() {
        CrashEventWriter component = (CrashEventWriter) payload;
        return new WorkCoordinator((DelegatingExecutorService) component.mainExecutor, (DelegatingExecutorService) component.ioExecutor,
                (DelegatingExecutorService) component.computeExecutor, (DelegatingExecutorService) component.taskExecutor,
                (WorkStore) component.primarySource, (WorkStore) component.secondarySource, (ComicBackground) component.background);
    }

    // Rethrows checked exceptions such as NameNotFoundException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site. The return type lets callers write
        // "throw sneakyThrow(t)" so the compiler sees that path end.
        throw (T) thrown;
    }
}
