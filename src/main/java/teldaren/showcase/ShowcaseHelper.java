/*
 * Static helpers for the Teldaren wallpaper showcase. They parse the item feed JSON into at most
 * twelve checked ShowcaseItem objects, hand the user off to the Teldaren app or its store listing,
 * record per-source hide choices, and log analytics. hideShowcase writes the same hidden_<source>
 * preference that isHidden reads, and every analytics call goes through logEvent. The class also
 * holds a single-thread executor, a main-thread Handler, a lazily built OkHttpClient, and volatile
 * fields for a cached list and its time.
 */
package teldaren.showcase;

import app.icon.NamedThreadFactory;

import app.color2.OrbitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;


public abstract class ShowcaseHelper {
    /**
     * This is 30 minutes in milliseconds, which is 1,800,000.
     */
    public static final long cacheTtl = TimeUnit.MINUTES.toMillis(30);
    public static volatile List cachedItems;
    public static volatile long cacheTime;
    public static OkHttpClient client;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The method is synchronized, so concurrent first calls build only one client. That client has
     * 10-second connect and read timeouts and is reused afterwards.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            client = new OkHttpClient.Builder().connectTimeout(10L, timeUnit).readTimeout(10L, timeUnit).build();
        }
        return client;
    }

    public static void hideShowcase(Context context, String str) {
        context.getSharedPreferences("teldaren_showcase", 0).edit().putBoolean("hidden_".concat(str), true).apply();
        Bundle bundle = new Bundle();
        bundle.putString("source", str);
        logEvent(context, "teldaren_showcase_hide", bundle);
    }

    public static boolean isTeldarenInstalled(Context context) {
        try {
            // Any lookup failure counts as not installed, including a RuntimeException from the
            // package manager.
            context.getPackageManager().getPackageInfo("zennotec.wallpapers.teldaren", 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        } catch (RuntimeException unused2) {
            return false;
        }
    }

    public static boolean isHidden(Context context, String str) {
        // Hidden requires both isTopWidgetAllowed and the stored flag. When isTopWidgetAllowed is
        // false, the result is false whatever the flag holds.
        return OrbitUtils.isTopWidgetAllowed(context) && context.getSharedPreferences("teldaren_showcase", 0).getBoolean("hidden_".concat(str), false);
    }

    public static void logEvent(Context context, String str, Bundle bundle) {
        try {
            // Any Throwable from analytics is logged and swallowed, so callers never fail because
            // of it.
            FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(str, bundle);
        } catch (Throwable th) {
            Log.w("TeldarenShowcase", "could not log ".concat(str), th);
        }
    }

    /**
     * Tries the app directly, then the Play Store app, then the web store page. A teldaren_handoff
     * event is always logged with result "opened", "store" or "failed".
     */
    public static void openWallpaper(Context context, ShowcaseItem showcaseItem, String str) {
        String result = null;
        if (isTeldarenInstalled(context)) {
            Intent launchIntent;
            // With no item, the app opens at its launcher entry. With an item, its MainActivity is
            // started explicitly, with the wallpaper id and the source as extras.
            if (showcaseItem == null) {
                launchIntent = context.getPackageManager().getLaunchIntentForPackage("zennotec.wallpapers.teldaren");
            } else {
                launchIntent = new Intent().setClassName("zennotec.wallpapers.teldaren", "zennotec.wallpapers.teldaren.MainActivity")
                        .putExtra("wallpaper", showcaseItem.id).putExtra("launcher_source", "orbit")
                        .putExtra("launcher_medium", str).addFlags(603979776);
            }
            // getLaunchIntentForPackage can return null. In that case, as when startActivity
            // throws, result stays null and the store path below runs.
            if (launchIntent != null) {
                launchIntent.addFlags(268435456);
                try {
                    context.startActivity(launchIntent);
                    result = "opened";
                } catch (ActivityNotFoundException | SecurityException e) {
                    Log.w("TeldarenShowcase", "Could not open Teldaren", e);
                }
            }
        }
        // Teldaren missing or not launchable: send the user to its store page instead
        if (result == null) {
            StringBuilder referrer = androidx.datastore.preferences.protobuf.g_2.q("utm_source=orbit&utm_medium=", str, "&utm_campaign=launcher_showcase");
            // With an item, &utm_content=<id> is added to the referrer.
            referrer.append(showcaseItem == null ? "" : "&utm_content=" + showcaseItem.id);
            // The whole referrer is encoded as one value, so its & and = characters stay inside
            // the referrer parameter instead of splitting the store URL's query.
            String buildQuery = "?id=zennotec.wallpapers.teldaren&referrer=" + Uri.encode(referrer.toString());
            try {
                // The intent is pinned to the store app's package, so a device without that app
                // throws ActivityNotFoundException and the code falls back to the web page.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details" + buildQuery)).setPackage("com.android.vending").addFlags(268435456));
                result = "store";
            } catch (ActivityNotFoundException unused) {
                Uri parse = Uri.parse("https://play.google.com/store/apps/details" + buildQuery);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                if (!(context instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                // Set before the attempt, so only a successful web launch changes it to store.
                result = "failed";
                try {
                    context.startActivity(intent);
                    result = "store";
                } catch (ActivityNotFoundException unused2) {
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("source", str);
        bundle.putString("wallpaper_id", showcaseItem == null ? "" : showcaseItem.id);
        bundle.putString("type", showcaseItem != null ? showcaseItem.kind : "");
        bundle.putString("result", result);
        logEvent(context, "teldaren_handoff", bundle);
    }

    public static List parseItems(String str) {
        String optString;
        // Empty input or any parse failure returns null rather than an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("items");
            ArrayList arrayList = new ArrayList();
            int i2 = 0;
            // The loop stops once twelve items are kept. Rejected entries do not count, so later
            // valid entries can still fill the list.
            while (i2 < jSONArray.length() && arrayList.size() < 12) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                if (optJSONObject != null) {
                    String optString2 = optJSONObject.optString("id");
                    String optString3 = optJSONObject.optString("kind");
                    String optHttpsUrl = optHttpsUrl("thumb", optJSONObject);
                    // An entry is kept only if it has a 24-character lowercase hex id, an https
                    // thumb URL, and kind static, video or motion. For example, an id with
                    // uppercase letters is skipped.
                    if (Pattern.matches("[0-9a-f]{24}", optString2) && optHttpsUrl != null && ("static".equals(optString3) || "video".equals(optString3) || "motion".equals(optString3))) {
                        String optHttpsUrl2 = optHttpsUrl("preview", optJSONObject);
                        // The preview falls back to the thumb URL when it is missing or not https.
                        if (optHttpsUrl2 == null) {
                            optString = optHttpsUrl;
                        } else {
                            optString = optHttpsUrl2;
                        }
                        // A missing title becomes an empty string and a missing dominant becomes
                        // #000000; videoPreview may be null.
                        ShowcaseItem showcaseItem2 = new ShowcaseItem(optString2, optJSONObject.optString("title"), optString3, optJSONObject.optString("dominant", "#000000"), optHttpsUrl, optString, optHttpsUrl("videoPreview", optJSONObject));
                        arrayList.add(showcaseItem2);
                    }
                }
                i2++;
            }
            return Collections.unmodifiableList(arrayList);
        } catch (Exception unused) {
            return null;
        }
    }

    public static String optHttpsUrl(String str, JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject(str);
        String str2 = null;
        String optString = optJSONObject == null ? null : optJSONObject.optString("url", null);
        if (optString != null && optString.startsWith("https://")) {
            str2 = optString;
        }
        return str2;
    }
}
