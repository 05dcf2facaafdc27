package app.iconpacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.NotificationParams;
import zennotec.launcher.evviro.R;

/**
 * The icon pack library: the list of packs the server offers, held in memory (cachedList) and
 * refreshed at most every intervalMs on executor (BackgroundTask2's default kind, which also keeps
 * the JSON in a file), and which of them are installed.
 */
public final class PackageChecker {
    public static final long intervalMs = 12 * 60 * 60 * 1000L;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The library's packs in server order, each a PackInfo; null until first loaded. */
    public static volatile List cachedList;
    /** When cachedList was last confirmed with the server (or read from a fresh file), in ms. */
    public static volatile long lastChecked;
    /** The packs of the library found installed by the last getPackInfos. */
    public static volatile List<IconPackInfo> installedPacks;

    private PackageChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return app.packages.PackageChecker.isInstalled(context, packageName);
    }

    /** The package names of the library's packs, in list order. */
    public static LinkedHashSet<String> getTrackedPackages() {
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        List list = cachedList;
        if (list != null) {
            for (Object pack : list) {
                packages.add(((PackInfo) pack).packageName);
            }
        }
        return packages;
    }

    /** The library's packs for its cards; notes on the way which of them are installed. */
    public static ArrayList getPackInfos(Context context) {
        ArrayList<PackInfo> packs = new ArrayList<>();
        ArrayList<IconPackInfo> installed = new ArrayList<>();
        List list = cachedList;
        if (list != null) {
            for (Object item : list) {
                PackInfo pack = (PackInfo) item;
                packs.add(pack);
                if (isInstalled(context, pack.packageName)) installed.add(pack);
            }
        }
        installedPacks = installed;
        return packs;
    }

    /** Starts the installed pack's own app, else its store page, and logs where it was opened. */
    public static void openPack(Activity activity, IconPackInfo pack, String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("source", placement);
        bundle.putString("pack_package", pack.packageName);
        FirebaseAnalytics.getInstance(activity).logEvent("icon_pack_open", bundle);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pack.packageName);
        try {
            activity.startActivity(launch != null ? launch
                    : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack.packageName)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.open_pack_store_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the library JSON: {"packs": [{"package", "name", "tagline", "description", "accent"
     * ("#RRGGBB"), "dark", "featured", "banner", "logo" (image URLs), "icons": [{"url", "label"}],
     * "translations": {field: {language: text}}}]}. Packs without a package name are skipped.
     * Returns null for a missing or unreadable text, so the list held before stays.
     */
    public static List parse(String json) {
        if (json == null) return null;
        try {
            JSONArray array = new JSONObject(json).getJSONArray("packs");
            ArrayList<PackInfo> packs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String packageName = item.optString("package", "");
                if (packageName.isEmpty()) continue;
                PackInfo pack = new PackInfo();
                pack.packageName = packageName;
                pack.name = item.optString("name", packageName);
                pack.tagline = item.optString("tagline", "");
                pack.description = item.optString("description", "");
                String accent = item.optString("accent", "");
                pack.accentColor = accent.isEmpty() ? 0 : android.graphics.Color.parseColor(accent);
                pack.dark = item.optBoolean("dark", false);
                pack.featured = item.optBoolean("featured", false);
                String banner = item.optString("banner", "");
                pack.banner = banner.isEmpty() ? null : new NotificationParams(banner);
                String logo = item.optString("logo", "");
                pack.logo = logo.isEmpty() ? null : new NotificationParams(logo);
                JSONArray icons = item.optJSONArray("icons");
                for (int j = 0; icons != null && j < icons.length(); j++) {
                    JSONObject icon = icons.getJSONObject(j);
                    pack.icons.add(new PackIcon(icon.getString("url"), icon.optString("label", "")));
                }
                JSONObject translations = item.optJSONObject("translations");
                if (translations != null) {
                    for (Iterator<String> fields = translations.keys(); fields.hasNext(); ) {
                        String field = fields.next();
                        JSONObject byLanguage = translations.getJSONObject(field);
                        Map<String, String> texts = new HashMap<>();
                        for (Iterator<String> languages = byLanguage.keys(); languages.hasNext(); ) {
                            String language = languages.next();
                            texts.put(language, byLanguage.getString(language));
                        }
                        pack.translations.put(field, texts);
                    }
                }
                packs.add(pack);
            }
            return packs;
        } catch (Exception e) {
            return null;
        }
    }
}
