/*
 * Wraps one target object whose type depends on the method used. The Context constructor and
 * getInstance back it with a SharedPreferences file; the URL methods cast it to SharedPreferences.
 * Those methods keep a string set of read news URLs, capped at 200 entries. showThemeCatalog
 * instead casts the target to a ThemeCatalogActivity, so it works only on an instance built with
 * the Object constructor around that activity.
 */
package app.core;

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

public class NotificationParams {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile NotificationParams instance;
    public final Object target;

    public NotificationParams(Context context) {
        this.target = context.getApplicationContext().getSharedPreferences("orbit_news_read_state", 0);
    }

    public NotificationParams(Object obj) {
        this.target = obj;
    }

    public static NotificationParams getInstance(Context context) {
        // The first context passed creates the shared instance. Later calls ignore their context,
        // and the application context is used so no activity is held.
        if (instance == null) {
            synchronized (NotificationParams.class) {
                if (instance == null) {
                    instance = new NotificationParams(context);
                }
            }
        }
        return instance;
    }

    public boolean isUrlRead(String url) {
        Set<String> stringSet;
        // The result is false for a null or empty URL, and also when no set has been stored yet.
        return (url == null || url.isEmpty() || (stringSet = ((SharedPreferences) this.target).getStringSet("read_urls", null)) == null || !stringSet.contains(url)) ? false : true;
    }

    public void markUrlRead(String url) {
        Set readUrls;
        if (url == null || url.isEmpty()) {
            return;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        // The set returned by getStringSet must not be modified, so it is copied into a new set
        // before adding.
        Set<String> stringSet = sharedPreferences.getStringSet("read_urls", null);
        if (stringSet != null) {
            readUrls = new LinkedHashSet(stringSet);
        } else {
            readUrls = new LinkedHashSet();
        }
        // An already-read URL returns before any write, so repeat calls cost no disk work.
        if (readUrls.contains(url)) {
            return;
        }
        readUrls.add(url);
        // Keep only the most recent 200 entries, dropping the oldest first.
        while (readUrls.size() > 200) {
            readUrls.remove(readUrls.iterator().next());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isUrlRead call sees the URL.
        sharedPreferences.edit().putStringSet("read_urls", readUrls).apply();
    }

    /**
     * The catalog request failed: loading is cleared even when the activity is going away. Only
     * while it is still alive is the failure recorded and the page rebuilt, which shows the error
     * box.
     */
    public void showThemeCatalog() {
        // Clearing loading comes before the lifecycle check, so it happens even when the activity
        // is finishing.
        ThemeCatalogActivity activity = (ThemeCatalogActivity) this.target;
        activity.loading = false;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.loadFailed = true;

            activity.refreshUi();
        }
    }
}
