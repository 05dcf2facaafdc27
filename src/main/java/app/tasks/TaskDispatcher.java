/*
 * Turns several unrelated callback interfaces into one object whose constructor arguments are cast
 * back to concrete types when a callback fires. The inset callback lays out an image and a layout
 * around the system insets. The billing callbacks either pass an acknowledged purchase on to
 * BillingManager or work out a display price and post one result to a PurchaseFlowListener through
 * runOnMainThread. The Volley callback reads a temperature out of forecast JSON, and the selection
 * callback ends an active theme preview. All fields are final and set only in the constructor, so
 * one instance serves one callback pairing.
 */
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

import app.icons.FrameExtractor;
import app.icons.IconBadge;

import app.launcher.premium.SelectionListener;

import app.net.CacheHelper;
import app.net.HomeSearchController;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;

import app.color2.OrbitUtils;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.weather.widget.WeatherData;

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
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.d_2;
import com.google.firebase.messaging.FirebaseMessaging;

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
import com.android.volley.Response;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One callback object serving several unrelated interfaces. Which of target, payload and extra
 * hold which types depends on the interface method called and, for onSelectionChanged, on kind.
 * Building one with the wrong pairing fails with a ClassCastException only when the callback fires.
 */
public final class TaskDispatcher implements AcknowledgePurchaseResponseListener, ProductDetailsResponseListener, Response.Listener, OnApplyWindowInsetsListener, SelectionListener {
    /**
     * Only onSelectionChanged reads this: 15 selects the ColorTheme branch, and every other value
     * selects the OrbitServerTheme branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Stores the arguments as given without checking them, so a wrong type only fails at the cast
     * inside the callback.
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
        // The top inset is never below 24dp: if the inset's top is smaller, the 24dp value is
        // used. The result is kept on the activity's topInset field.
        activity.topInset = Math.max(insets.getInsets(129).top, activity.dp(24));
        int bottomInset = insets.getInsets(2).bottom;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The image sits 8dp below the top inset; with a top inset clamped to 24dp, its top margin
        // is 32dp, converted by dp().
        layoutParams.topMargin = activity.topInset + activity.dp(8);
        imageView.setLayoutParams(layoutParams);
        // The bottom padding adds 16dp to the bottom inset. The insets are returned unchanged, so
        // this listener does not consume them.
        linearLayout.setPadding(activity.dp(16), activity.dp(26), activity.dp(16), bottomInset + activity.dp(16));
        return insets;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingManager billingManager = (BillingManager) this.target;
        String str = (String) this.extra;
        // Success means a non-null result with response code 0. A null result goes to the failure
        // path, which logs "null result" in place of a debug message.
        if (billingResult != null && billingResult.getResponseCode() == 0) {
            Purchase purchase = (Purchase) this.payload;
            String optString = purchase.getOrderId();
            if (TextUtils.isEmpty(optString)) {
                optString = null;
            }
            if (optString != null) {
                TextUtils.isEmpty(purchase.getOrderId());
            }
            // On success the purchase goes to onPurchasesUpdated, and the key in extra stays in
            // the scope set.
            billingManager.onPurchasesUpdated(purchase);
            return;
        }
        ((HashSet) billingManager.scope).remove(str);
        StringBuilder message = new StringBuilder("Acknowledge failed: ");
        message.append(billingResult != null ? billingResult.getDebugMessage() : "null result");
        Log.e("BillingManager", message.toString());
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list2) {
        BillingManager billingManager = (BillingManager) this.target;
        PurchaseFlowListener purchaseFlowListener = (PurchaseFlowListener) this.payload;
        // Each path ends in exactly one runOnMainThread post. A null result posts FinishRunnable
        // with 2, a nonzero code posts one with the debug message, a null or empty list posts one
        // with 0, and a null first entry posts one with 1. Otherwise BackgroundTask2 is posted
        // with the details and a price.
        if (billingResult == null) {
            billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, 2));
            return;
        }
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            String str = billingResult.getDebugMessage();
            billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, str));
            return;
        }
        if (list2 != null && !list2.isEmpty()) {
            // Only the first product in the list is used; any further entries are ignored.
            ProductDetails billingProductDetails = list2.get(0);
            if (billingProductDetails == null) {
                billingManager.runOnMainThread(new FinishRunnable(purchaseFlowListener, 1));
                return;
            }
            // extra names the product type. A type other than "inapp" or "subs" still reports
            // success, but with an empty price.
            String productType = (String) this.extra;
            String price = "";
            if ("inapp".equals(productType)) {
                if (billingProductDetails.getOneTimePurchaseOfferDetails() != null) {
                    String formattedPrice = billingProductDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    if (formattedPrice != null) {
                        price = formattedPrice;
                    }
                }
            } else if ("subs".equals(productType)) {
                // For subscriptions, the price comes from the last pricing phase of the offer that
                // selectYearlyOffer returns. With phases [A, B, C], C's formatted price is used. A
                // null at any step leaves the price empty.
                ProductDetails.SubscriptionOfferDetails selectYearlyOffer = BillingManager.selectYearlyOffer(billingProductDetails);
                if (selectYearlyOffer != null) {
                    ProductDetails.PricingPhases pricingPhases = selectYearlyOffer.getPricingPhases();
                    if (pricingPhases != null) {
                        List<ProductDetails.PricingPhase> arrayList = pricingPhases.getPricingPhaseList();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            ProductDetails.PricingPhase pricingPhase = arrayList.get(arrayList.size() - 1);
                            if (pricingPhase != null) {
                                String phasePrice = pricingPhase.getFormattedPrice();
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
    public void onResponse(Object obj) {
        String str = (String) this.target;
        WeatherData weatherData = (WeatherData) this.payload;
        JSONObject jSONObject = (JSONObject) obj;
        // The task in extra runs after the try/catch whether or not parsing succeeded, so the
        // caller always gets its continuation.
        try {
            // The path is forecast, then forecastday[0], then day, then avgtemp_c, narrowed from
            // double to float. If any key is missing the chain throws before any assignment, so no
            // field is partly updated.
            com.google.android.gms.internal.play_billing.i.e = (float) jSONObject.getJSONObject("forecast").getJSONArray("forecastday").getJSONObject(0).getJSONObject("day").getDouble("avgtemp_c");
            com.google.android.gms.internal.play_billing.i.f = str;
            com.google.android.gms.internal.play_billing.i.g = System.currentTimeMillis();
            // The same reading is stored on weatherData, and the string from target and the
            // current time go beside it in static fields.
            weatherData.savedReading = com.google.android.gms.internal.play_billing.i.e;
        } catch (Exception e) {
            e.getMessage();
        }
        ((DispatchTask) this.extra).run();
    }

    @Override
    public void onSelectionChanged(boolean applyWallpaper, boolean applyIcons) {
        // Both branches do nothing unless a theme preview is active.
        switch (this.kind) {
            case 15:
                MainActivity mainActivity = (MainActivity) this.target;
                FrameLayout frameLayout = (FrameLayout) this.payload;
                ColorTheme colorTheme = (ColorTheme) this.extra;
                if (ThemePreviewHelper.isPreviewActive(mainActivity)) {
                    SharedPreferences prefs = MainActivity.getPrefs(mainActivity);
                    boolean restored = false;
                    // Saved settings are re-applied only when icons were not chosen and a saved
                    // pack exists. Missing values default to -1 and false. restored holds what
                    // applySavedSettings returns.
                    if (!applyIcons && prefs.contains("theme_preview_saved_pack")) {
                        restored = ThemePreviewHelper.applySavedSettings(prefs.getInt("theme_preview_saved_orbit_bg", -1), mainActivity, null, null, prefs.getString("theme_preview_saved_pack", null), prefs.getBoolean("theme_preview_saved_adaptive", false));
                    }
                    // Declining the wallpaper turns off the material_theme_background preference.
                    if (!applyWallpaper) {
                        prefs.edit().putBoolean("material_theme_background", false).apply();
                    }
                    // Preview state and the preview layout are cleared before any wallpaper work
                    // starts.
                    ThemePreviewHelper.clearPreviewState(mainActivity);
                    ThemePreviewHelper.clearLayout(frameLayout);
                    if (applyWallpaper) {
                        String str = colorTheme.variant;
                        // For these three theme variants the backdrop is built on ThemeBackdrop's
                        // executor from the wallpaper drawable at screen size. This path returns
                        // early and never reaches the widget refresh below.
                        if ("synthwave".equals(str) || "pixel".equals(str) || "graffiti".equals(str)) {
                            Context applicationContext = mainActivity.getApplicationContext();
                            Drawable drawable = OrbitUtils.getWallpaperDrawable(applicationContext);
                            int[] size = ThemeBackdrop.getScreenSize(applicationContext);
                            ThemeBackdrop.executor.execute(new BackgroundTask2(applicationContext, drawable, size, 23));
                            if (restored) {
                                ThemeManager.refreshOnMain(mainActivity);
                            }
                            return;
                        }
                    }
                    // Other variants restore the previous wallpaper. If settings were restored,
                    // the theme is refreshed; otherwise widgets are refreshed only when the
                    // wallpaper was declined. With both flags true, only restoreWallpaper runs.
                    if (applyWallpaper) {
                        ThemeBackdrop.restoreWallpaper(mainActivity);
                    }
                    if (restored) {
                        ThemeManager.refreshOnMain(mainActivity);
                    } else if (!applyWallpaper) {
                        AppUtils.refreshAllWidgets(mainActivity);
                    }
                }
                return;
            default:
                // target must be a MainActivity even though it is used here only as an Activity.
                Activity activity = (MainActivity) this.target;
                FrameLayout frameLayout2 = (FrameLayout) this.payload;
                OrbitServerTheme orbitServerTheme = (OrbitServerTheme) this.extra;
                if (ThemePreviewHelper.isPreviewActive(activity)) {
                    if (ThemePreviewHelper.isPreviewActive(activity)) {
                        // Restores the preview state and empties the colour cache before the
                        // premium preview opens.
                        ThemePreviewHelper.restorePreviewState(activity);
                        OrbitUtils.colorCache.clear();
                    }
                    ThemePreviewHelper.clearLayout(frameLayout2);
                    // Opens PremiumThemePreviewActivity with the theme and both flags as extras,
                    // so that screen decides what to apply.
                    activity.startActivity(new Intent(activity, PremiumThemePreviewActivity.class).putExtra("extra_theme", orbitServerTheme).putExtra("apply_theme_wallpaper", applyWallpaper).putExtra("apply_theme_icons", applyIcons));
                    return;
                }
                return;
        }
    }
}
