/*
 * Volley callback for the theme catalog request. A JSON reply with "success" true has its "msg"
 * array parsed entry by entry with Gson. Only themes passing PremiumThemeHelper.isShareableTheme
 * are kept, first occurrence per id, as an unmodifiable list. That list goes to PremiumThemeCache
 * with the current time, and to the ThemeCatalogActivity held in catalogView.target, which is
 * refreshed if still alive. A network error, a null reply, or a reply without "success" true calls
 * showThemeCatalog instead.
 */
package app.launcher.premium;

import android.content.Context;
import android.util.Log;

import app.core.NotificationParams;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ThemeCatalogCallback implements Response.ErrorListener, Response.Listener {
    public final NotificationParams catalogView;

    public ThemeCatalogCallback(Context context, NotificationParams notificationParams) {
        this.catalogView = notificationParams;
    }

    public ThemeCatalogCallback(NotificationParams notificationParams) {
        this.catalogView = notificationParams;
    }

    @Override
    public void onErrorResponse(VolleyError networkError) {
        // A null error is logged with an empty message.
        String str = "Network error: " + (networkError == null ? "" : networkError.getMessage());
        Log.e("PremiumThemeCatalog", str);
        this.catalogView.showThemeCatalog();
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        List list = null;
        // A missing "success" counts as false and leads to showThemeCatalog.
        if (jsonObject != null && jsonObject.optBoolean("success", false)) {
            List arrayList = new ArrayList();
            // Ids already taken. A later theme with the same id, including a second null id, is
            // dropped.
            HashSet hashSet = new HashSet();
            JSONArray optJSONArray = jsonObject.optJSONArray("msg");
            if (optJSONArray != null) {
                Gson gson = new Gson();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // A bad entry is logged with its index and skipped, and the rest still parse.
                    try {
                        JSONObject jSONObject = optJSONArray.getJSONObject(i);
                        OrbitServerTheme theme = (OrbitServerTheme) gson.fromJson(jSONObject.toString(), OrbitServerTheme.class);
                        if (PremiumThemeHelper.isShareableTheme(theme)) {
                            if (hashSet.add(theme.getId())) {
                                arrayList.add(theme);
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("PremiumThemeCatalog", "Failed to parse theme at index " + i + ": " + exception.getMessage());
                    }
                }
            }
            // A success reply with no "msg" array still yields an empty list, which is stored and
            // shown rather than falling back.
            list = Collections.unmodifiableList(arrayList);
        }
        NotificationParams notificationParams = this.catalogView;
        if (list == null) {
            notificationParams.showThemeCatalog();
        } else {
            // The cache is updated even if the activity is already finishing.
            PremiumThemeCache.cachedThemes = list;
            PremiumThemeCache.cacheTime = System.currentTimeMillis();
            // Throws ClassCastException unless target holds a ThemeCatalogActivity.
            ThemeCatalogActivity themeCatalogActivity = (ThemeCatalogActivity) notificationParams.target;
            // loading is cleared in every success case, before the lifecycle check.
            themeCatalogActivity.loading = false;
            // A finishing or destroyed activity is not given the list or redrawn.
            if (!themeCatalogActivity.isFinishing() && !themeCatalogActivity.isDestroyed()) {
                themeCatalogActivity.themes = list;
                themeCatalogActivity.refreshUi();
            }
        }
    }
}
