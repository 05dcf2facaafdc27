package app.tasks;

import app.home.BackgroundTask2;
import app.home.DispatchTask;
import app.home.TaggedHandler;

import app.core.TypedHolder;

import app.aurora.ThemeBackdrop;

import app.backup.AppUtils;
import app.backup.BillingManager;
import app.backup.FinishRunnable;
import app.backup.PurchaseFlowListener;

import app.categories.CategoryCache;

import app.emoji.text.ValueEncoder;

import app.icons.CallbackAdapter;
import app.icons.FrameExtractor;
import app.icons.IconBadge;
import app.icons.RolloutsPublisher;

import app.launcher.premium.SelectionListener;

import app.net.CacheHelper;
import app.net.HomeSearchController;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;

import app.color2.OrbitUtils;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.weather.widget.WeatherData;

import httprequest.RequestBuilder;

import httpheaders.HeadersBuilder;

import tasks.ResultContinuation;
import tasks.SuccessListener;
import tasks.SuccessTaskContinuation;
import com.google.android.gms.tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskResult;

import configstore.ArmConfig;
import configstore.RealtimeClient;

import transport.AppEntry;
import transport.EncodedPayload;
import transport.TransportEvent;
import transport.TransportEventBuilder;

import encoding.PayloadEncoding;

import priority.PriorityMapping;

import scheduling.EventScheduler;

import synchronization.CriticalSection;

import eventstore.PersistedEvent;
import eventstore.SerialQueue;
import eventstore.StoreConfig;
import eventstore.StoreFunction;

import metrics.ClientMetrics;
import metrics.DropReason;
import metrics.DroppedEvent;
import metrics.GlobalMetrics;
import metrics.LogSourceMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;

import billing.BillingProductDetails;
import billing.BillingResult;
import billing.PricingPhase;
import billing.SubscriptionOffer;
import billing.UnfetchedProduct;

import requests.ErrorCallback;

import http.BytesBody;
import http.ClientBuilder;
import http.ContentType;
import http.HttpCall;
import http.HttpClient;
import http.UrlBuilder;

import httputil.HttpUtil;

import functions.CallContext;
import functions.CallOptions;
import functions.ContextProvider;
import functions.FunctionsClient;

import instanceid.InstanceIdService;

import installations.InstallationToken;

import remoteconfig.ActivationCallback;
import remoteconfig.ClientException;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigException;

import rollouts.RolloutsState;

import rolloutsapi.RolloutsSubscriber;

import firebaseapp.RemoteConfigHost;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zennotec.launcher.evviro.iconpacks.IconPackShowcaseActivity;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeRefresher;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.d_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.w_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One callback object serving several unrelated interfaces. Which of target, payload and extra
 * hold which types depends on the interface method called and, for apply, thenTask, then and
 * onSelectionChanged, on kind. Building one with the wrong pairing fails with a ClassCastException
 * only when the callback fires.
 */
public final class TaskDispatcher implements SuccessListener, ErrorCallback, ResultContinuation, SuccessTaskContinuation, CriticalSection, OnApplyWindowInsetsListener, StoreFunction, SelectionListener {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * The constructor takes kind last, but the fields are listed with kind first. Callers must
     * pass the three objects in the order the chosen branch casts them.
     */
    public TaskDispatcher(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        IconPackShowcaseActivity activity = (IconPackShowcaseActivity) this.target;
        ImageView imageView = (ImageView) this.payload;
        LinearLayout linearLayout = (LinearLayout) this.extra;
        // The top inset is never below 24dp, so a reported 0 still gives dp(24) and a top margin
        // of dp(32). The bottom padding adds 16dp above the bottom inset.
        activity.topInset = Math.max(insets.impl.getInsets(129).top, activity.dp(24));
        int bottomInset = insets.impl.getInsets(2).bottom;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.topMargin = activity.topInset + activity.dp(8);
        imageView.setLayoutParams(layoutParams);
        linearLayout.setPadding(activity.dp(16), activity.dp(26), activity.dp(16), bottomInset + activity.dp(16));
        // The same insets object is returned as received.
        return insets;
    }

    public void onAcknowledgeResult(BillingResult billingResult) {
        BillingManager billingManager = (BillingManager) this.target;
        String str = (String) this.extra;
        // Response code 0 counts as success and passes the purchase on to onPurchasesUpdated.
        if (billingResult != null && billingResult.responseCode == 0) {
            Purchase purchase = (Purchase) this.payload;
            String optString = purchase.getOrderId();
            if (TextUtils.isEmpty(optString)) {
                optString = null;
            }
            if (optString != null) {
                TextUtils.isEmpty(purchase.getOrderId());
            }
            billingManager.onPurchasesUpdated(purchase);
            return;
        }
        ((HashSet) billingManager.scope).remove(str);
        StringBuilder message = new StringBuilder("Acknowledge failed: ");
        message.append(billingResult != null ? billingResult.debugMessage : "null result");
        Log.e("BillingManager", message.toString());
    }

    public void onProductDetailsResult(BillingResult billingResult, CategoryCache categoryCache) {
        BillingManager billingManager = (BillingManager) this.target;
        PurchaseFlowListener purchaseFlowListener = (PurchaseFlowListener) this.payload;
        // Each outcome ends in exactly one listener call posted to the main thread: code 2 for a
        // null result, the debug message for a non-zero response, 1 for a null first product, 0
        // for an empty list, and otherwise the details with a price.
        if (billingResult == null) {
            billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, 2));
            return;
        }
        int responseCode = billingResult.responseCode;
        if (responseCode != 0) {
            String str = billingResult.debugMessage;
            billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, str));
            return;
        }
        List<UnfetchedProduct> list = (List) categoryCache.secondary;
        if (list != null) {
            // Products that could not be fetched are only logged and do not change the outcome.
            for (UnfetchedProduct unfetchedProduct : list) {
                if (unfetchedProduct == null) {
                } else {
                    Log.w("BillingManager", "Product not fetched: " + unfetchedProduct.productId + " status=" + unfetchedProduct.statusCode);
                }
            }
        }
        List<BillingProductDetails> list2 = (List) categoryCache.primary;
        if (list2 != null && !list2.isEmpty()) {
            // Only the first product's details are used.
            BillingProductDetails billingProductDetails = list2.get(0);
            if (billingProductDetails == null) {
                billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, 1));
                return;
            }
            String productType = (String) this.extra;
            // The price stays empty when no offer or formatted price is found.
            String price = "";
            if ("inapp".equals(productType)) {
                if (billingProductDetails.getOneTimeOfferDetails() != null) {
                    String formattedPrice = billingProductDetails.getOneTimeOfferDetails().formattedPrice;
                    if (formattedPrice != null) {
                        price = formattedPrice;
                    }
                }
            } else if ("subs".equals(productType)) {
                SubscriptionOffer selectYearlyOffer = BillingManager.selectYearlyOffer(billingProductDetails);
                if (selectYearlyOffer != null) {
                    HomeSearchController homeSearchController = selectYearlyOffer.pricingPhases;
                    if (homeSearchController != null) {
                        ArrayList arrayList = (ArrayList) homeSearchController.items;
                        if (arrayList != null && !arrayList.isEmpty()) {
                            // For subscriptions the last pricing phase of the yearly offer is
                            // shown. With phases trial, intro and regular, that is the regular
                            // price.
                            PricingPhase pricingPhase = (PricingPhase) arrayList.get(arrayList.size() - 1);
                            if (pricingPhase != null) {
                                String phasePrice = pricingPhase.formattedPrice;
                                if (phasePrice != null) {
                                    price = phasePrice;
                                }
                            }
                        }
                    }
                }
            }
            billingManager.runOnMainThread(new BackgroundTask2(purchaseFlowListener, billingProductDetails, price, 18));
            return;
        }
        billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, 0));
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 10:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                SerialQueue serialQueue = (SerialQueue) this.target;
                TransportEvent transportEvent = (TransportEvent) this.payload;
                Long l = -1L;
                // Database size is page_count times page_size, e.g. 1000 pages of 4096 bytes is
                // 4,096,000 bytes. At or above maxStorageBytes the event is not written: one
                // CACHE_FULL drop is recorded and -1 is returned.
                if (serialQueue.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * serialQueue.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() >= serialQueue.config.maxStorageBytes) {
                    serialQueue.recordDropped(1L, DropReason.CACHE_FULL, transportEvent.transportName);
                } else {
                    AppEntry appEntry = (AppEntry) this.extra;
                    // The transport context row is reused when one matches the AppEntry. Otherwise
                    // a new one is inserted with next_request_ms 0.
                    Long contextId = SerialQueue.findContextId(sQLiteDatabase, appEntry);
                    if (contextId != null) {
                        l = contextId;
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("backend_name", appEntry.backendName);
                        contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(appEntry.priority)));
                        contentValues.put("next_request_ms", (Integer) 0);
                        if (appEntry.extras != null) {
                            // Extras are stored as Base64 text with the DEFAULT flag, so the
                            // column holds a string rather than a blob.
                            contentValues.put("extras", Base64.encodeToString(appEntry.extras, 0));
                        }
                        l = Long.valueOf(sQLiteDatabase.insert("transport_contexts", null, contentValues));
                    }
                    long longValue = l.longValue();
                    EncodedPayload encodedPayload = transportEvent.payload;
                    byte[] bArr = encodedPayload.bytes;
                    // A payload exactly maxBlobBytesPerRow long still counts as inline. Larger
                    // payloads leave an empty byte array in the events row and go to
                    // event_payloads instead.
                    boolean inline = bArr.length <= serialQueue.config.maxBlobBytesPerRow;
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("context_id", Long.valueOf(longValue));
                    contentValues2.put("transport_name", transportEvent.transportName);
                    contentValues2.put("timestamp_ms", Long.valueOf(transportEvent.eventMillis));
                    contentValues2.put("uptime_ms", Long.valueOf(transportEvent.uptimeMillis));
                    contentValues2.put("payload_encoding", encodedPayload.encoding.name);
                    contentValues2.put("code", transportEvent.code);
                    contentValues2.put("num_attempts", (Integer) 0);
                    contentValues2.put("inline", Boolean.valueOf(inline));
                    contentValues2.put("payload", inline ? bArr : new byte[0]);
                    contentValues2.put("product_id", transportEvent.productId);
                    contentValues2.put("pseudonymous_id", transportEvent.pseudonymousId);
                    contentValues2.put("experiment_ids_clear_blob", transportEvent.experimentIdsClear);
                    contentValues2.put("experiment_ids_encrypted_blob", transportEvent.experimentIdsEncrypted);
                    long insert = sQLiteDatabase.insert("events", null, contentValues2);
                    if (!inline) {
                        // Payloads above the row limit are split into numbered chunks.
                        int chunkSize = serialQueue.config.maxBlobBytesPerRow;
                        int length = bArr.length;
                        // For a 2500-byte payload and a 1000-byte limit this gives 3 chunks,
                        // covering [0,1000), [1000,2000) and [2000,2500). Numbering starts at 1,
                        // and the reader orders chunks by sequence_num.
                        int chunkCount = (int) Math.ceil((double) length / chunkSize);
                        for (int sequence = 1; sequence <= chunkCount; sequence++) {
                            byte[] copyOfRange = Arrays.copyOfRange(bArr, (sequence - 1) * chunkSize, Math.min(sequence * chunkSize, length));
                            ContentValues contentValues3 = new ContentValues();
                            contentValues3.put("event_id", Long.valueOf(insert));
                            contentValues3.put("sequence_num", Integer.valueOf(sequence));
                            contentValues3.put("bytes", copyOfRange);
                            sQLiteDatabase.insert("event_payloads", null, contentValues3);
                        }
                    }
                    // Each metadata entry becomes its own event_metadata row tied to the new event
                    // id.
                    for (Object item : Collections.unmodifiableMap(transportEvent.metadata).entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        ContentValues contentValues4 = new ContentValues();
                        contentValues4.put("event_id", Long.valueOf(insert));
                        contentValues4.put("name", (String) entry.getKey());
                        contentValues4.put("value", (String) entry.getValue());
                        sQLiteDatabase.insert("event_metadata", null, contentValues4);
                    }
                    // On success the result is the events row id. A failed insert returns -1 from
                    // SQLiteDatabase.insert.
                    l = Long.valueOf(insert);
                }
                return l;
            case 11:
                Cursor cursor = (Cursor) obj;
                SerialQueue serialQueue2 = (SerialQueue) this.target;
                // Columns read by position: 0 id, 1 transport name, 2 timestamp, 3 uptime, 4
                // encoding, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9 pseudonymous
                // id, 10 and 11 experiment id blobs. The query that feeds this cursor must keep
                // that order.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    TransportEventBuilder builder = new TransportEventBuilder();
                    builder.metadata = new HashMap();
                    String string = cursor.getString(1);
                    if (string != null) {
                        builder.transportName = string;
                        builder.eventMillis = cursor.getLong(2);
                        builder.uptimeMillis = cursor.getLong(3);
                        if (isInline) {
                            String encodingName = cursor.getString(4);
                            // A null encoding name falls back to SerialQueue.DEFAULT_ENCODING.
                            builder.payload = new EncodedPayload(encodingName == null ? SerialQueue.DEFAULT_ENCODING : new PayloadEncoding(encodingName), cursor.getBlob(5));
                        } else {
                            String encodingName2 = cursor.getString(4);
                            PayloadEncoding payloadEncoding = encodingName2 == null ? SerialQueue.DEFAULT_ENCODING : new PayloadEncoding(encodingName2);
                            // Chunks are read in sequence_num order and joined in two passes. The
                            // first sums the sizes, e.g. 1000 + 1000 + 500 = 2500; the second
                            // copies each chunk at the running offset.
                            Cursor query = serialQueue2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                            try {
                                ArrayList arrayList = new ArrayList();
                                int totalLength = 0;
                                while (query.moveToNext()) {
                                    byte[] blob = query.getBlob(0);
                                    arrayList.add(blob);
                                    totalLength += blob.length;
                                }
                                byte[] assembled = new byte[totalLength];
                                int position = 0;
                                for (int index = 0; index < arrayList.size(); index++) {
                                    byte[] chunk = (byte[]) arrayList.get(index);
                                    System.arraycopy(chunk, 0, assembled, position, chunk.length);
                                    position += chunk.length;
                                }
                                // The chunk cursor is closed on both the normal and the throwing
                                // path.
                                query.close();
                                builder.payload = new EncodedPayload(payloadEncoding, assembled);
                            } catch (Throwable th) {
                                query.close();
                                throw th;
                            }
                        }
                        if (!cursor.isNull(6)) {
                            builder.code = Integer.valueOf(cursor.getInt(6));
                        }
                        if (!cursor.isNull(8)) {
                            builder.productId = Integer.valueOf(cursor.getInt(8));
                        }
                        if (!cursor.isNull(9)) {
                            builder.pseudonymousId = cursor.getString(9);
                        }
                        if (!cursor.isNull(10)) {
                            builder.experimentIdsClear = cursor.getBlob(10);
                        }
                        if (!cursor.isNull(11)) {
                            builder.experimentIdsEncrypted = cursor.getBlob(11);
                        }
                        ((ArrayList) this.payload).add(new PersistedEvent(eventId, (AppEntry) this.extra, builder.build()));
                    } else {
                        // A row with a null transport name aborts the whole read. Events already
                        // added to the payload list stay there.
                        throw new NullPointerException("Null transportName");
                    }
                }
                return null;
            default:
                // Aggregates dropped-event counts per log source, then builds the client metrics
                // snapshot.
                Cursor cursor2 = (Cursor) obj;
                SerialQueue serialQueue3 = (SerialQueue) this.target;
                HashMap hashMap = (HashMap) this.payload;
                while (cursor2.moveToNext()) {
                    String logSource = cursor2.getString(0);
                    int reasonCode = cursor2.getInt(1);
                    DropReason dropReason = DropReason.REASON_UNKNOWN;
                    // Codes 1 to 6 map to specific reasons. 0, and any unlisted code after a log
                    // line, are treated as REASON_UNKNOWN.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            dropReason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            dropReason = DropReason.CACHE_FULL;
                        } else if (reasonCode == 3) {
                            dropReason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            dropReason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            dropReason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode == 6) {
                            dropReason = DropReason.SERVER_ERROR;
                        } else {
                            d_2.g("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(reasonCode));
                        }
                    }
                    long droppedCount = cursor2.getLong(2);
                    // The first row for a log source creates its list. Later rows for the same
                    // source append to it.
                    if (!hashMap.containsKey(logSource)) {
                        hashMap.put(logSource, new ArrayList());
                    }
                    ((List) hashMap.get(logSource)).add(new DroppedEvent(droppedCount, dropReason));
                }
                FrameExtractor metricsBuilder = (FrameExtractor) this.extra;
                for (Object item2 : hashMap.entrySet()) {
                    Map.Entry entry2 = (Map.Entry) item2;
                    ((ArrayList) metricsBuilder.logSources).add(new LogSourceMetrics((String) entry2.getKey(), Collections.unmodifiableList((List) entry2.getValue())));
                }
                long now = serialQueue3.clock.getTime();
                SQLiteDatabase database = serialQueue3.getDatabase();
                // The metrics window runs from the stored last upload time to now.
                database.beginTransaction();
                TimeWindow timeWindow;
                try {
                    Cursor rawQuery = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        long lastUpload = rawQuery.getLong(0);
                        timeWindow = new TimeWindow(lastUpload, now);
                    } finally {
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                metricsBuilder.timeWindow = timeWindow;
                long simpleQueryForLong = serialQueue3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * serialQueue3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                // The limit reported here comes from StoreConfig.DEFAULT. The size check in kind
                // 10 reads the queue's own config.
                StorageMetrics storageMetrics = new StorageMetrics(simpleQueryForLong, StoreConfig.DEFAULT.maxStorageBytes);
                metricsBuilder.globalMetrics = new GlobalMetrics(storageMetrics);
                metricsBuilder.appNamespace = (String) serialQueue3.namespaceProvider.get();
                return new ClientMetrics((TimeWindow) metricsBuilder.timeWindow, Collections.unmodifiableList((ArrayList) metricsBuilder.logSources), (GlobalMetrics) metricsBuilder.globalMetrics, (String) metricsBuilder.appNamespace);
        }
    }

    @Override
    public Task thenTask(Object obj) {
        switch (this.kind) {
            case 7:
                FirebaseMessaging messaging = (FirebaseMessaging) this.target;
                String str = (String) this.payload;
                w_2 cachedToken = (w_2) this.extra;
                String token = (String) obj;
                TaggedHandler store = FirebaseMessaging.c(messaging.c);
                RemoteConfigHost app = messaging.a;
                app.checkNotDeleted();
                // The app named "[DEFAULT]" uses an empty key prefix. Any other app prefixes its
                // persistence key.
                String persistenceKey = "[DEFAULT]".equals(app.name) ? "" : app.persistenceKey();
                String appVersion = messaging.i_2.a();
                // The write is synchronized on the store. Only a non-null encoded value is
                // written, and commit writes it before returning.
                synchronized (store) {
                    String encoded = w_2.a(token, appVersion, System.currentTimeMillis());
                    if (encoded != null) {
                        SharedPreferences.Editor edit = ((SharedPreferences) store.target).edit();
                        edit.putString(persistenceKey + "|T|" + str + "|*", encoded);
                        edit.commit();
                    }
                }
                // Passes the token on to messaging.f only when nothing was cached or the token
                // differs from the cached one. An unchanged token is stored again but not passed
                // on.
                if (cachedToken == null || !token.equals(cachedToken.a)) {
                    messaging.f(token);
                }
                return IconBadge.completedTask(token);
            default:
                TaskResult authTask = (TaskResult) this.target;
                ContextProvider contextProvider = (ContextProvider) this.payload;
                TaskResult appCheckTask = (TaskResult) this.extra;
                // Builds the call context from the auth result, the current instance id token and
                // the app check result. Both tasks are expected to have finished by the time this
                // runs.
                return IconBadge.completedTask(new CallContext((String) authTask.getResult(), ((InstanceIdService) contextProvider.instanceIdProvider.get()).delegate.getToken(), (String) appCheckTask.getResult()));
        }
    }

    /**
     * Reads forecast.forecastday[0].day.avgtemp_c from the weather response.
     */
    @Override
    public void onResponse(Object obj) {
        String str = (String) this.target;
        WeatherData weatherData = (WeatherData) this.payload;
        JSONObject jSONObject = (JSONObject) obj;
        try {
            com.google.android.gms.internal.play_billing.i.e = (float) jSONObject.getJSONObject("forecast").getJSONArray("forecastday").getJSONObject(0).getJSONObject("day").getDouble("avgtemp_c");
            com.google.android.gms.internal.play_billing.i.f = str;
            com.google.android.gms.internal.play_billing.i.g = System.currentTimeMillis();
            weatherData.latitude = com.google.android.gms.internal.play_billing.i.e;
        } catch (Exception e) {
            e.getMessage();
        }
        ((DispatchTask) this.extra).run();
    }

    @Override
    public Object execute() {
        // Writes the event through a kind 10 TaskDispatcher inside a transaction, then schedules
        // upload work for its context.
        EventScheduler scheduler = (EventScheduler) this.target;
        SerialQueue serialQueue = (SerialQueue) scheduler.eventStore;
        AppEntry appEntry = (AppEntry) this.payload;
        TransportEvent transportEvent = (TransportEvent) this.extra;
        if (Log.isLoggable("TRuntime.".concat("SQLiteEventStore"), 3)) {
            new StringBuilder("Storing event with priority=").append(appEntry.priority);
        }
        ((Long) serialQueue.inTransaction(new TaskDispatcher(serialQueue, transportEvent, appEntry, 10))).longValue();
        // Scheduling only happens after the insert returns. An insert that throws skips it.
        scheduler.workScheduler.schedule(appEntry, 1, false);
        return null;
    }

    @Override
    public void onSuccess(Object obj) {
        Task task = (Task) this.payload;
        RolloutsSubscriber subscriber = (RolloutsSubscriber) this.extra;
        RolloutsPublisher publisher = (RolloutsPublisher) this.target;
        try {
            ArmConfig config = (ArmConfig) task.getResult();
            if (config != null) {
                RolloutsState rolloutsState = ((CallbackAdapter) publisher.converter).convert(config);
                ((Executor) publisher.executor).execute(new AssistantCallback(subscriber, rolloutsState, 1));
            }
        } catch (RemoteConfigException e) {
            // A conversion failure is only logged, so later config changes are still delivered.
            Log.w("FirebaseRemoteConfig", "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.", e);
        }
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 4:
                TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                AtomicBoolean finished = (AtomicBoolean) this.payload;
                if (task.isSuccessful()) {
                    completionSource.setResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.setException(task.getException());
                } else if (finished.getAndSet(true)) {
                    ((TaskResult) ((TypedHolder) ((CacheHelper) this.extra).value).payload).trySetResult(null);
                }
                // The returned task always succeeds with null. The outcome travels through the
                // completion source.
                return IconBadge.completedTask(null);
            case 14:
                FunctionsClient functionsClient = (FunctionsClient) this.target;
                CallOptions callOptions = (CallOptions) this.extra;
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    return IconBadge.failedTask(exception);
                }
                CallContext callContext = (CallContext) task.getResult();
                String format = String.format("https://%1$s-%2$s.cloudfunctions.net/%3$s", Arrays.copyOf(new Object[]{functionsClient.region, functionsClient.projectId, "askJarvis"}, 3));
                String str = functionsClient.origin;
                String concat = str != null ? str.concat("/askJarvis") : format;
                URL url;
                try {
                    url = new URL(concat);
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
                HashMap hashMap = (HashMap) this.payload;
                HashMap hashMap2 = new HashMap();
                // The request body is a JSON object whose single "data" key holds the encoded
                // arguments.
                hashMap2.put("data", ValueEncoder.encode(hashMap));
                JSONObject requestJson = new JSONObject(hashMap2);
                ContentType contentType = null;
                try {
                    contentType = ContentType.parse("application/json");
                } catch (IllegalArgumentException e) {
                    // left null when the type cannot be parsed
                }
                String json = requestJson.toString();
                Charset charset = StandardCharsets.UTF_8;
                if (contentType != null) {
                    Charset declaredCharset;
                    try {
                        String charsetName = contentType.charset;
                        if (charsetName != null) {
                            declaredCharset = Charset.forName(charsetName);
                        } else {
                            declaredCharset = null;
                        }
                    } catch (IllegalArgumentException e) {
                        declaredCharset = null;
                    }
                    // If the content type names no usable charset, "; charset=utf-8" is added and
                    // the body is encoded as UTF-8. A valid declared charset is used as given.
                    if (declaredCharset == null) {
                        String typeWithCharset = contentType + "; charset=utf-8";
                        contentType = null;
                        try {
                            contentType = ContentType.parse(typeWithCharset);
                        } catch (IllegalArgumentException e) {
                            // left null when the type cannot be parsed
                        }
                    } else {
                        charset = declaredCharset;
                    }
                }
                byte[] bytes = json.getBytes(charset);
                int length = bytes.length;
                long byteCount = bytes.length;
                long offset = 0;
                long count = length;
                // With offset 0 and count equal to the array length, this range check always
                // passes.
                if ((offset | count) < 0L || offset > byteCount || byteCount - offset < count) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                BytesBody requestBody = new BytesBody(contentType, length, bytes);
                RequestBuilder requestBuilder = new RequestBuilder();
                String urlString = url.toString();
                UrlBuilder urlBuilder = new UrlBuilder();
                urlBuilder.parse(null, urlString);
                requestBuilder.url = urlBuilder.build();
                requestBuilder.method("POST", requestBody);
                String authToken = callContext.authToken;
                // Each credential header is sent only when its token is non-null.
                if (authToken != null) {
                    ((HeadersBuilder) requestBuilder.headers).set("Authorization", "Bearer ".concat(authToken));
                }
                String instanceIdToken = callContext.instanceIdToken;
                if (instanceIdToken != null) {
                    ((HeadersBuilder) requestBuilder.headers).set("Firebase-Instance-ID-Token", instanceIdToken);
                }
                String appCheckToken = callContext.appCheckToken;
                if (appCheckToken != null) {
                    ((HeadersBuilder) requestBuilder.headers).set("X-Firebase-AppCheck", appCheckToken);
                }
                ClientBuilder clientBuilder = new ClientBuilder(functionsClient.client);
                TimeUnit timeUnit = callOptions.timeUnit;
                // Read and write timeouts are both 70 in the unit the call options carry. A new
                // client is derived from the shared one so the shared client is untouched.
                clientBuilder.readTimeout = HttpUtil.checkDuration(70L, timeUnit);
                clientBuilder.writeTimeout = HttpUtil.checkDuration(70L, timeUnit);
                HttpCall call = HttpCall.newCall(new HttpClient(clientBuilder), requestBuilder.build());
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                // The response is delivered through the adapter into this completion source, whose
                // task is returned right away.
                call.enqueue(new CallbackAdapter(taskCompletionSource, 9, functionsClient));
                return taskCompletionSource.task;
            case 17:
                RemoteConfig remoteConfig = (RemoteConfig) this.target;
                Task fetchedTask = (Task) this.payload;
                // A failed fetch or an empty result reports false without activating anything.
                if (!fetchedTask.isSuccessful() || fetchedTask.getResult() == null) {
                    return IconBadge.completedTask(Boolean.FALSE);
                }
                ArmConfig fetched = (ArmConfig) fetchedTask.getResult();
                Task activeTask = (Task) this.extra;
                if (activeTask.isSuccessful()) {
                    ArmConfig active = (ArmConfig) activeTask.getResult();
                    // A fetched config with the same version as the active one also reports false.
                    // If reading the active config failed, activation goes ahead.
                    if (active != null && fetched.version.equals(active.version)) {
                        return IconBadge.completedTask(Boolean.FALSE);
                    }
                }
                // Stores the fetched config as activated, then runs the activation callback on the
                // config executor.
                return remoteConfig.activatedConfigs.put(fetched).onSuccessTask(remoteConfig.executor, new ActivationCallback(remoteConfig));
            default:
                RealtimeClient realtimeClient = (RealtimeClient) this.target;
                TaskResult tokenTask = (TaskResult) this.payload;
                // The token task is checked before the id task. Either failure becomes a
                // ClientException carrying the original cause.
                if (!tokenTask.isSuccessful()) {
                    return IconBadge.failedTask(new ClientException("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.getException()));
                }
                TaskResult idTask = (TaskResult) this.extra;
                if (!idTask.isSuccessful()) {
                    return IconBadge.failedTask(new ClientException("Firebase Installations failed to get installation ID for config update listener connection.", idTask.getException()));
                }
                try {
                    URL url2 = null;
                    try {
                        url2 = new URL(realtimeClient.buildUrl(realtimeClient.namespace));
                    } catch (MalformedURLException e) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed");
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url2.openConnection();
                    String installationToken = ((InstallationToken) tokenTask.getResult()).token;
                    realtimeClient.setRequestParams(httpURLConnection, (String) idTask.getResult(), installationToken);
                    return IconBadge.completedTask(httpURLConnection);
                } catch (IOException e) {
                    return IconBadge.failedTask(new ClientException("Failed to open HTTP stream connection", e));
                }
        }
    }

    @Override
    public void onSelectionChanged(boolean applyWallpaper, boolean applyIcons) {
        switch (this.kind) {
            case 15:
                MainActivity mainActivity = (MainActivity) this.target;
                FrameLayout frameLayout = (FrameLayout) this.payload;
                ColorTheme colorTheme = (ColorTheme) this.extra;
                if (ThemePreviewHelper.isPreviewActive(mainActivity)) {
                    SharedPreferences prefs = MainActivity.getPrefs(mainActivity);
                    boolean restored = false;
                    // Saved preview settings are restored only when icons are not being applied
                    // and a saved pack exists.
                    if (!applyIcons && prefs.contains("theme_preview_saved_pack")) {
                        restored = ThemePreviewHelper.applySavedSettings(prefs.getInt("theme_preview_saved_orbit_bg", -1), mainActivity, null, null, prefs.getString("theme_preview_saved_pack", null), prefs.getBoolean("theme_preview_saved_adaptive", false));
                    }
                    // Declining the wallpaper turns off material_theme_background.
                    if (!applyWallpaper) {
                        prefs.edit().putBoolean("material_theme_background", false).apply();
                    }
                    // Preview state and the preview layout are cleared before any refresh runs.
                    ThemePreviewHelper.clearPreviewState(mainActivity);
                    ThemePreviewHelper.clearLayout(frameLayout);
                    if (applyWallpaper) {
                        String str = colorTheme.id;
                        // For these three theme ids the backdrop is built on ThemeBackdrop's
                        // executor from the wallpaper drawable and its colors. This path returns
                        // early and never reaches the widget refresh below.
                        if ("synthwave".equals(str) || "pixel".equals(str) || "graffiti".equals(str)) {
                            Context applicationContext = mainActivity.getApplicationContext();
                            Drawable drawable = OrbitUtils.getWallpaperDrawable(applicationContext);
                            int[] colors = ThemeBackdrop.readColors(applicationContext);
                            ThemeBackdrop.executor.execute(new BackgroundTask2(applicationContext, drawable, colors, 23));
                            if (restored) {
                                ThemeRefresher.refresh(mainActivity);
                            }
                            return;
                        }
                    }
                    if (applyWallpaper) {
                        ThemeBackdrop.refresh(mainActivity);
                    }
                    // A restore triggers a theme refresh. Otherwise widgets are refreshed only
                    // when the wallpaper was declined; applying the wallpaper without a restore
                    // refreshes the backdrop alone.
                    if (restored) {
                        ThemeRefresher.refresh(mainActivity);
                    } else if (!applyWallpaper) {
                        AppUtils.refreshAllWidgets(mainActivity);
                    }
                }
                return;
            default:
                Activity activity = (MainActivity) this.target;
                FrameLayout frameLayout2 = (FrameLayout) this.payload;
                OrbitServerTheme orbitServerTheme = (OrbitServerTheme) this.extra;
                if (ThemePreviewHelper.isPreviewActive(activity)) {
                    if (ThemePreviewHelper.isPreviewActive(activity)) {
                        // Preview state is restored and the color cache cleared before leaving for
                        // the premium preview screen.
                        ThemePreviewHelper.restorePreviewState(activity);
                        OrbitUtils.colorCache.clear();
                    }
                    ThemePreviewHelper.clearLayout(frameLayout2);
                    // The premium screen receives the theme and both choices as extras.
                    activity.startActivity(new Intent(activity, PremiumThemePreviewActivity.class).putExtra("extra_theme", orbitServerTheme).putExtra("apply_theme_wallpaper", applyWallpaper).putExtra("apply_theme_icons", applyIcons));
                    return;
                }
                return;
        }
    }
}
