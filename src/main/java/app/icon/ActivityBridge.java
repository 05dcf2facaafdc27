package app.icon;

import analyticsevents.AnalyticsEventReceiver;

import app.animation.view.BackgroundPrefs;
import app.backup.PurchaseFlowListener;
import app.helpers.AppHelper;
import app.home.FreeformFragment;
import app.home.ViewRunnable;
import app.notification.NotificationViewModel;
import app.notification.TextResultListener;
import app.orbit.ui.NotificationListener;
import app.voice.commands.AssistantCallback;

import async.PendingResult;

import billing.BillingProductDetails;

import breadcrumbs.BreadcrumbSource;

import kotlin.jvm.internal.Intrinsics;

import coroutines.ContinuationHandle;

import crashreport.CrashReporter;
import crashreport.LogTask;
import crashreport.ReportCore;

import flows.DataFlow;

import functions.SuspendFunction;

import http.HttpCall;
import http.HttpCallback;
import http.LanguageOption;
import http.TaskExecutor;

import loaders.AssetPathLoader;
import loaders.FetcherProvider;
import loaders.LoaderRegistry;
import loaders.PathLoader;
import loaders.PathLoaderFactory;

import measurement.ConsentManager;
import measurement.ErrorEventListener;
import measurement.NetworkResponseData;
import measurement.RunnableEvent;

import menu.MenuCallback;
import menu.MenuViewProvider;

import network.NetworkRequest;

import result.ErrorResult;

import app.launcher.recent.OverlayListener;

import store.StoreDelegate;
import store.StoreHandle;

import storeops.UpdateBlock;

import tasks.PackageUpdateTask;

import android.content.res.AssetManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter for many callback interfaces. Each method casts host to the type that callback
 * expects, so an instance only works for the interface it was created for. Any other method throws
 * ClassCastException.
 */
public class ActivityBridge implements AnimListener, ItemListener, HttpCallback, ErrorEventListener, NotificationListener, BreadcrumbSource, AnalyticsEventReceiver, StoreHandle, MenuViewProvider, MenuCallback, PurchaseFlowListener, AssistantCallback, OverlayListener, Observer, PathLoaderFactory, FetcherProvider {
    public Object host;

    public ActivityBridge() {
    }

    public ActivityBridge(Object obj) {
        this.host = obj;
    }

    /**
     * Builds {"name": str, "parameters": {...}} with one entry per bundle key. A value JSONObject
     * rejects throws JSONException to the caller.
     */
    public static String bundleToJson(Bundle bundle, String str) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        jSONObject.put("name", str);
        jSONObject.put("parameters", parameters);
        return jSONObject.toString();
    }

    @Override
    public void setBoundItem(HomeGridItem homeGridItem) {
        BubbleMenuView bubbleMenuView = (BubbleMenuView) this.host;
        // The bubble is dismissed before the owner handles the entry, so the owner sees the
        // overlay already gone.
        bubbleMenuView.dismiss();
        bubbleMenuView.owner.handleEntry(homeGridItem);
    }

    @Override
    public void onChanged(Object obj) {
        // Only true triggers a reaction; false is ignored.
        if (((Boolean) obj).booleanValue()) {
            TextResultListener textResultListener = (TextResultListener) this.host;
            textResultListener.cancel(1);
            textResultListener.dismiss();
            NotificationViewModel notificationViewModel = textResultListener.viewModel;
            // The LiveData is created lazily, so it may not exist yet when the first true arrives.
            if (notificationViewModel.visibleLiveData == null) {
                notificationViewModel.visibleLiveData = new MutableLiveData<>();
            }
            NotificationViewModel.postLiveValue(notificationViewModel.visibleLiveData, Boolean.FALSE);
        }
    }

    @Override
    public com.bumptech.glide.load.data.e_2 createFetcher(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.j(assetManager, str, 1);
    }

    @Override
    public void onFinished() {
        NewBillingPage newBillingPage = (NewBillingPage) this.host;
        if (newBillingPage.isFinishing() || newBillingPage.isDestroyed()) {
            return;
        }
        // Marks the secondary product as loaded without storing details or a price.
        newBillingPage.secondaryLoaded = true;
        newBillingPage.onProductsLoaded();
    }

    public void hideKeyboard() {
        View view = (View) this.host;
        // A null host makes this a no-op.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void deliverResponse(NetworkRequest request, NetworkResponseData response, PackageUpdateTask task) {
        // The flag is written under request.lock, so other code synchronizing on the same lock
        // sees it.
        synchronized (request.lock) {
            request.delivered = true;
        }
        // The marker is added before the delivery is handed to the executor.
        request.addMarker("post-response");
        ((TaskExecutor) this.host).execute(new RunnableEvent(request, response, task, 18, false));
    }

    public void requestFocusSafely() {
        View view = (View) this.host;
        if (view == null) {
            return;
        }
        View focusView;
        // Ordinary views move focus to whatever already has focus in their window. Text editors
        // and views in edit mode take focus themselves.
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focusView = view.getRootView().findFocus();
        } else {
            view.requestFocus();
            focusView = view;
        }
        // If nothing holds focus, the window's content view is used instead.
        if (focusView == null) {
            focusView = view.getRootView().findViewById(android.R.id.content);
        }
        // Posting is skipped unless the window has focus.
        if (focusView != null && focusView.hasWindowFocus()) {
            focusView.post(new ViewRunnable(focusView, 4));
        }
    }

    @Override
    public Object getData() {
        return ((BackgroundPrefs) this.host).data;
    }

    @Override
    public void onHide() {
        MediaWidgetActivity mediaWidgetActivity = (MediaWidgetActivity) this.host;
        // Ends the seek gesture: one seek to the released position.
        mediaWidgetActivity.isSeeking = false;
        MediaController mediaController = mediaWidgetActivity.mediaController;
        // A duration that is missing or 0 disables the seek.
        long duration = 0;
        if (mediaController != null) {
            MediaMetadata metadata = mediaController.getMetadata();
            if (metadata != null) {
                duration = metadata.getLong("android.media.metadata.DURATION");
            }
        }
        MediaController mediaController2 = mediaWidgetActivity.mediaController;
        if (mediaController2 != null && duration > 0) {
            // The progress arc is a percentage. For example, 200000 ms at 25 seeks to 50000 ms.
            mediaController2.getTransportControls().seekTo((duration * mediaWidgetActivity.progressArc.getProgress()) / 100);
        }
    }

    @Override
    public void onTrackChanged(String str) {
    }

    @Override
    public VoiceAssistant getActivity() {
        return (VoiceAssistant) this.host;
    }

    @Override
    public void attach(CrashReporter crashReporter) {
        // From here on host is the CrashReporter, which logAnalytics relies on.
        this.host = crashReporter;
        Log.isLoggable("FirebaseCrashlytics", 3);
    }

    @Override
    public void onFailure(HttpCall call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        // The failure is wrapped as a result value rather than thrown, so the suspended caller
        // resumes either way.
        ErrorResult failure = AppHelper.failureOf(throwable);
        ((PendingResult) this.host).resume(failure);
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public PathLoader createStore(LoaderRegistry loaderRegistry) {
        // Passes this bridge, which also implements FetcherProvider, as the loader's fetcher
        // source.
        return new AssetPathLoader((AssetManager) this.host, 0, this);
    }

    @Override
    public void logError(String str, String str2, Bundle bundle) {
        boolean isEmpty = TextUtils.isEmpty(str);
        ConsentManager consentManager = (ConsentManager) this.host;
        // Only a null or empty first argument is accepted; anything else throws. Accepted calls
        // are logged as "_err" with origin "auto" and the current wall-clock time.
        if (!isEmpty) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        consentManager.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public void onSpeech(String str) {
        ((VoiceAssistant) this.host).onSpeech(str);
    }

    @Override
    public void stopListening() {
        ((VoiceAssistant) this.host).stopVoiceInput();
    }

    @Override
    public void onItemsSwapped(HomeGridItem homeGridItem, HomeGridItem homeGridItem2) {
    }

    @Override
    public void onResponse(HttpCall call, LanguageOption response) {
        Intrinsics.checkNotNullParameter(call, "call");
        ((PendingResult) this.host).resume(response);
    }

    @Override
    public void setListening(boolean z) {
        ((VoiceAssistant) this.host).setListening(z);
    }

    @Override
    public Object runRequest(SuspendFunction suspendFunction, ContinuationHandle continuation) {
        UpdateBlock updateBlock = new UpdateBlock(suspendFunction, null);
        return ((StoreDelegate) this.host).runRequest(updateBlock, continuation);
    }

    @Override
    public void onShow() {
        ((MediaWidgetActivity) this.host).isSeeking = true;
    }

    @Override
    public void onItemRemoved() {
        // The folder item change is saved before the home page rebuilds its views.
        FreeformFragment freeformFragment = (FreeformFragment) ((BubbleMenuView) this.host).owner.target;
        freeformFragment.savePage();
        freeformFragment.rebuildItems();
    }

    @Override
    public void onProgress(int i) {
        MediaWidgetActivity mediaWidgetActivity = (MediaWidgetActivity) this.host;
        MediaController mediaController = mediaWidgetActivity.mediaController;
        MediaMetadata metadata;
        long duration = 0;
        if (mediaController != null && (metadata = mediaController.getMetadata()) != null) {
            duration = metadata.getLong("android.media.metadata.DURATION");
        }
        // Without a known positive duration, the time labels are left unchanged.
        if (duration <= 0) {
            return;
        }
        // For example, i = 50 and duration 180000 ms give elapsed 90000 and remaining 90000, shown
        // as "-" plus the formatted time.
        long elapsed = (i * duration) / 100;
        mediaWidgetActivity.elapsedTimeText.setText(MediaWidgetActivity.formatTime(elapsed));
        mediaWidgetActivity.remainingTimeText.setText("-" + MediaWidgetActivity.formatTime(duration - elapsed));
    }

    @Override
    public void resetAssistant() {
        ((VoiceAssistant) this.host).resetAssistant();
    }

    @Override
    public void onItemsChanged() {
    }

    @Override
    public void logAnalytics(Bundle bundle, String str) {
        CrashReporter crashReporter = (CrashReporter) this.host;
        // A null reporter drops the event.
        if (crashReporter != null) {
            try {
                // The "$A$:" prefix marks the breadcrumb as an analytics event. The elapsed time
                // is measured from the reporter core's start.
                String breadcrumb = "$A$:" + bundleToJson(bundle, str);
                ReportCore core = crashReporter.core;
                long elapsed = System.currentTimeMillis() - core.startTime;
                core.workers.common.submit(new LogTask(core, elapsed, breadcrumb, 0));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public DataFlow getFlow() {
        return ((StoreDelegate) this.host).flow;
    }

    @Override
    public void onResult(BillingProductDetails billingProductDetails, String str) {
        NewBillingPage newBillingPage = (NewBillingPage) this.host;
        if (newBillingPage.isFinishing() || newBillingPage.isDestroyed()) {
            return;
        }
        newBillingPage.secondaryProductDetails = billingProductDetails;
        newBillingPage.secondaryPrice = str;
        newBillingPage.secondaryLoaded = true;
        newBillingPage.onProductsLoaded();
    }
}
