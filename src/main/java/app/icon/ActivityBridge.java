/*
 * Adapts one stored host object to several callback interfaces, casting it inside each method to
 * the class that method serves. Folder-grid callbacks cast it to BubbleMenuView, billing results
 * to NewBillingPage, progress-arc callbacks to MediaWidgetActivity, and the keyboard and focus
 * helpers to View, so a bridge only works for the callbacks whose type matches its host. A static
 * weather loader sits alongside: it reuses a forecast kept in shared static fields, and otherwise
 * queues a network request whose parsed result is kept for later calls.
 */
package app.icon;

import app.animation.view.BackgroundPrefs;

import app.backup.PurchaseFlowListener;
import app.helpers.AppHelper;
import com.android.billingclient.api.ProductDetails;
import app.home.CallbackDispatcher2;
import app.home.FreeformFragment;
import app.launcher.recent.OverlayListener;
import app.home.ViewAnimationTask;
import app.orbit.ui.NotificationListener;
import app.voice.commands.AssistantCallback;

import tasks.PackageUpdateTask;

import android.content.res.AssetManager;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;


import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;
import android.text.TextUtils;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;


import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.internal.play_billing.i;

import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import org.json.JSONException;
import org.json.JSONObject;
import app.net.OutsideAddress;

public class ActivityBridge implements ItemListener, NotificationListener, PurchaseFlowListener, OverlayListener {
    /**
     * Untyped so one class can serve several owners; calling a method whose cast does not match
     * the host's class throws ClassCastException.
     */
    public Object host;

    /**
     * Leaves host null; only hideKeyboard and requestFocusSafely check for that, and the other
     * methods dereference it.
     */
    public ActivityBridge() {
    }

    public ActivityBridge(Object obj) {
        this.host = obj;
    }

    /**
     * Hands listener the forecast for the named place, as i.f does for the current one: from
     * memory when the one kept there is for the same query and still fresh, else from the weather
     * service (CallbackDispatcher2 kind 7 parses and keeps it); a failed request tells
     * onLoadFailed.
     */
    public static void loadWeather(Context context, String place, WeatherListener listener) {
        Context appContext = context.getApplicationContext();
        // Reuse needs all three: a kept forecast, the same place string (equals is case-sensitive,
        // so "Paris" and "paris" miss), and an age under i.CACHE_MILLIS counted from the
        // millisecond time in i.c. place must be non-null, since equals is called on it.
        WeatherData cached = i.b;
        if (cached != null && place.equals(i.d) && System.currentTimeMillis() - i.c < i.CACHE_MILLIS) {
            listener.onWeatherLoaded(cached);
            return;
        }
        // Only the place is percent-encoded, so spaces and commas survive in the query. The
        // request asks for five forecast days with air-quality data, then appends whatever
        // language parameter OrbitUtils builds for the context.
        String url = OutsideAddress.of("https://api.weatherapi.com/v1/forecast.json?key=YOUR_WEATHER_API_KEY&q=" + Uri.encode(place))
                + "&days=5&aqi=yes" + app.launcher.recent.OrbitUtils.getLanguageQueryParam(appContext);
        // Queues a GET (method 0) and returns at once; the outcome reaches listener only through
        // one of the two callbacks.
        app.launcher.recent.OrbitUtils.getSharedInstance(appContext).add(new JsonObjectRequest(
                0, url, null, new CallbackDispatcher2(listener, 7, place), error -> {
                    Log.w("OrbitWeatherRepo", "load failed: " + error);
                    listener.onLoadFailed();
                }));
    }

    @Override
    public void setBoundItem(HomeGridItem homeGridItem) {
        BubbleMenuView bubbleMenuView = (BubbleMenuView) this.host;
        // The bubble is dismissed before the owner handles the chosen item, so that handling runs
        // with the overlay already removed.
        bubbleMenuView.dismiss();
        bubbleMenuView.owner.handleEntry(homeGridItem);
    }

    @Override
    public void onFinished() {
        NewBillingPage newBillingPage = (NewBillingPage) this.host;
        // The product query can finish after the page has started closing; in that case the result
        // is dropped instead of touching the finishing activity.
        if (newBillingPage.isFinishing() || newBillingPage.isDestroyed()) {
            return;
        }
        // Flags the secondary load as finished without storing details or a price, unlike
        // onResult, and then lets the page refresh.
        newBillingPage.secondaryLoaded = true;
        newBillingPage.onProductsLoaded();
    }

    public void hideKeyboard() {
        View view = (View) this.host;
        // Flags 0 ask the input method to hide the soft keyboard for the host's window, even if it
        // was shown explicitly.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void requestFocusSafely() {
        View view = (View) this.host;
        if (view == null) {
            return;
        }
        View focusView;
        // A view that is neither a text editor nor in edit mode does not take focus itself;
        // whatever currently has focus in its window is used instead. Otherwise the host view
        // requests focus and becomes the target.
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focusView = view.getRootView().findFocus();
        } else {
            view.requestFocus();
            focusView = view;
        }
        // Falls back to the window's content frame when nothing in the window has focus.
        if (focusView == null) {
            focusView = view.getRootView().findViewById(android.R.id.content);
        }
        // Posts only when the target's window has focus, so ViewAnimationTask kind 4 runs on a
        // later pass of the main thread.
        if (focusView != null && focusView.hasWindowFocus()) {
            focusView.post(new ViewAnimationTask(focusView, 4));
        }
    }

    @Override
    public void onHide() {
        MediaWidgetActivity mediaWidgetActivity = (MediaWidgetActivity) this.host;
        // Ends the seek gesture that onShow started, then seeks to the arc's share of the track.
        // Example: a duration of 240000 ms at progress 25 seeks to 240000*25/100 = 60000 ms.
        // Multiplying before dividing keeps this exact in long arithmetic. Without metadata or a
        // positive duration, no seek is sent.
        mediaWidgetActivity.isSeeking = false;
        MediaController mediaController = mediaWidgetActivity.mediaController;
        long duration = 0;
        if (mediaController != null) {
            MediaMetadata metadata = mediaController.getMetadata();
            if (metadata != null) {
                duration = metadata.getLong("android.media.metadata.DURATION");
            }
        }
        MediaController mediaController2 = mediaWidgetActivity.mediaController;
        if (mediaController2 != null && duration > 0) {
            mediaController2.getTransportControls().seekTo((duration * mediaWidgetActivity.progressArc.getProgress()) / 100);
        }
    }

    public void onTrackChanged(String str) {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void onItemsSwapped(HomeGridItem homeGridItem, HomeGridItem homeGridItem2) {
    }

    @Override
    public void onShow() {
        ((MediaWidgetActivity) this.host).isSeeking = true;
    }

    @Override
    public void onItemRemoved() {
        // Reaches the home page through the bubble's owner, then persists the page before
        // rebuilding its item views.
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
        // During the drag only the time labels change; the actual seek waits for onHide.
        if (duration <= 0) {
            return;
        }
        // i * duration is computed as long, so large durations do not overflow int. Example:
        // duration 200000 ms at i = 30 gives elapsed 60000 ms, and the remaining label shows "-"
        // followed by the formatted 140000 ms.
        long elapsed = (i * duration) / 100;
        mediaWidgetActivity.elapsedTimeText.setText(MediaWidgetActivity.formatTime(elapsed));
        mediaWidgetActivity.remainingTimeText.setText("-" + MediaWidgetActivity.formatTime(duration - elapsed));
    }

    @Override
    public void onItemsChanged() {
    }

    @Override
    public void onResult(ProductDetails billingProductDetails, String str) {
        NewBillingPage newBillingPage = (NewBillingPage) this.host;
        if (newBillingPage.isFinishing() || newBillingPage.isDestroyed()) {
            return;
        }
        // Details and price are stored before the loaded flag and the refresh, so onProductsLoaded
        // sees them.
        newBillingPage.secondaryProductDetails = billingProductDetails;
        newBillingPage.secondaryPrice = str;
        newBillingPage.secondaryLoaded = true;
        newBillingPage.onProductsLoaded();
    }
}
