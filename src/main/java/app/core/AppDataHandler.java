/*
 * Bundles several small jobs behind one type, where the constructor chosen sets kind and target
 * and each method casts target to the type its job needs. The int-only constructor builds a
 * Retrofit news client, and the Context constructor opens the favourites preference store that the
 * theme methods read and write. onComplete reads target as a ResponseHolder and hands the Cloud
 * Function reply to the assistant screen on its UI thread. A method used on an instance of another
 * kind fails on that cast, so callers must pair methods with the matching constructor.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.news.NewsApi;

import assistant.ResponseHolder;

import app.evviro.callbacks.GeminiResponseTask;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.gson.Gson;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.launcher.bridge.MultiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.launcher.premium.PremiumThemeHelper;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemeRegistry;

/**
 * One holder for several small jobs, picked by kind: 0 the news API client, 12 the reply of the
 * assistant's Cloud Function call, 15 the theme favourites store, 16 the activity the classic home
 * layout reports to.
 */
public final class AppDataHandler implements OnCompleteListener {
    public static AppDataHandler instance;
    /**
     * Selects which type target holds; nothing here checks that a method matches the kind.
     */
    public final int kind;
    public final Object target;

    /**
     * Caller supplies both kind and target, so it must pass an object of the type that kind's
     * methods cast to, such as a ResponseHolder for kind 12.
     */
    public AppDataHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 0: the news API client. Its server is the orbit.news.url system property, this machine
     * when unset.
     */

    public AppDataHandler(int i) {
        this.kind = i;
        // HTTP client with 60 second timeouts behind the news API
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // retryOnConnectionFailure lets OkHttp retry a request after a failed connection before it
        // reports an error.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, timeUnit)
                .readTimeout(60L, timeUnit)
                .writeTimeout(60L, timeUnit)
                .retryOnConnectionFailure(true)
                .build();
        Gson gson = new Gson();
        // Retrofit rejects a base URL whose path does not end in "/", so an orbit.news.url value
        // must keep the trailing slash.
        this.target = new Retrofit.Builder()
                .baseUrl(System.getProperty("orbit.news.url", "http://localhost:3000/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(NewsApi.class);
    }

    public AppDataHandler(Context context) {
        this.kind = 15;
        // Mode 0 is MODE_PRIVATE, so only this app reads the store.
        this.target = context.getSharedPreferences("theme_favourites", 0);
    }

    /**
     * Only keys with the "premium:" prefix are read, each value parsed from JSON and kept only if
     * PremiumThemeHelper accepts it for sharing.
     */
    public ArrayList getPremiumThemes() {
        ArrayList arrayList = new ArrayList();
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        // Copying the keys into a TreeSet returns themes in key order, e.g. "premium:a" before
        // "premium:b", not in the map's unordered iteration order.
        Iterator<String> it = new TreeSet<String>(sharedPreferences.getAll().keySet()).iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.startsWith("premium:")) {
                try {
                    OrbitServerTheme orbitServerTheme = new Gson().fromJson(sharedPreferences.getString(next, ""), OrbitServerTheme.class);
                    if (PremiumThemeHelper.isShareableTheme(orbitServerTheme)) {
                        arrayList.add(orbitServerTheme);
                    }
                } catch (RuntimeException unused) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Result order follows ThemeRegistry, not the stored set; stored ids with no registry theme
     * are ignored and phosphor variants are never returned.
     */
    public List getFavouriteThemes() {
        Set stringSet = ((SharedPreferences) this.target).getStringSet("ids", Collections.emptySet());
        ArrayList arrayList = new ArrayList();
        Iterator it = ThemeRegistry.getAllThemes().iterator();
        while (it.hasNext()) {
            ColorTheme colorTheme = (ColorTheme) it.next();
            if (stringSet.contains(colorTheme.name) && !"phosphor".equals(colorTheme.variant)) {
                arrayList.add(colorTheme);
            }
        }
        return Collections.unmodifiableList(arrayList);
    }

    public boolean isEmpty() {
        // && short-circuits, so premium entries are parsed only when there are no registry
        // favourites.
        return getFavouriteThemes().isEmpty() && getPremiumThemes().isEmpty();
    }

    /**
     * Returns false without writing when the registry's theme for str has another name or is a
     * phosphor variant, the same themes getFavouriteThemes filters out.
     */
    public boolean toggleFavourite(String str) {
        ColorTheme findById = ThemeRegistry.findById(str);
        if (!findById.name.equals(str) || "phosphor".equals(findById.variant)) {
            return false;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        Set stringSet = sharedPreferences.getStringSet("ids", Collections.emptySet());
        // Android forbids changing the set getStringSet returns, so edits go to a copy that is
        // then stored.
        HashSet hashSet = new HashSet(stringSet);
        // A failed add means str was already a favourite, so it is removed; e.g. ids {"a"} toggled
        // with "a" becomes {} and returns false.
        boolean add = hashSet.add(str);
        if (!add) {
            hashSet.remove(str);
        }
        // apply writes in the background; the in-memory store already holds the new set for the
        // next read.
        sharedPreferences.edit().putStringSet("ids", hashSet).apply();
        return add;
    }

    @Override
    public void onComplete(Task task) {
        String str;
        boolean isSuccessful = task.isSuccessful();
        ResponseHolder responseHolder = (ResponseHolder) this.target;
        VoiceAssistant voiceAssistant = (VoiceAssistant) responseHolder.activity;
        int i = responseHolder.requestId;
        if (!isSuccessful) {
            Throwable exception = task.getException();
            if (exception != null) {
                str = "Error: " + exception.getMessage();
            } else {
                str = "Unknown error from Cloud Function";
            }
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, str, 0));
            return;
        }
        // The reply is cast to String, so the task must resolve to a String.
        String str2 = (String) task.getResult();
        if (str2 == null || str2.isEmpty()) {
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, "Empty response content", 0));
        } else {
            voiceAssistant.runOnUiThread(new GeminiResponseTask(responseHolder, i, str2, 1));
        }
    }
}
