package app.core;

import app.home.DeferredTask;

import app.orbit.OrbitHelper;

import app.di.Provider;
import app.async.ValueSupplier;
import app.helpers.AppHelper;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.net.CacheHelper;
import app.thread.DelegatingExecutorService;
import app.launcher.premium.ThemeCatalogAdapter;
import app.crash.CrashEventWriter;
import zennotec.launcher.evviro.housead.AdsListener;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.customs.TutorialHintView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * Each method casts payload to the type that method expects, so a method called on a holder built
 * for another kind throws ClassCastException. Kind 0 is the news image cache, 7 a task source, 13
 * the Cloud Functions client and 18 the premium themes screen waiting for house ads.
 */
public final class TypedHolder implements AdsListener, TutorialHintView.DismissListener {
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
     * Kind 7: payload is the task source the caller completes. Kind 13: payload is the Cloud
     * Functions client of the us-central1 region, one cached instance per region.
     */
    public TypedHolder(int v) {
        this.kind = v;
        if (v == 7) {
            this.payload = new TaskCompletionSource();
        } else {
            this.payload = FirebaseFunctions.getInstance("us-central1");
        }
    }

    @Override public void onAdsLoaded(List ads) {
        PremiumThemesActivity themesActivity = (PremiumThemesActivity) payload;
        // Ads that arrive after the activity is closing are ignored.
        if (themesActivity.isFinishing() || themesActivity.isDestroyed()) return;
        boolean topWidgetAllowed = OrbitUtils.isTopWidgetAllowed(themesActivity);
        ThemeCatalogAdapter adapter = themesActivity.adapter;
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

    /**
     * Kind 17: the weather-icon hint on MainActivity is dismissed by a tap on the icon, so the tap
     * is handed on to the icon unless the activity is closing.
     */
    @Override public void onDismiss(View target) {
        Activity activity = (Activity) payload;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        target.performClick();
    }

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
}
