/*
 * Handles the Volley reply and error for PremiumThemesActivity's theme list, and reapplies the
 * theme when the selection changes. Each list path rebuilds allThemes starting with the default
 * theme. A successful reply then appends the shareable server themes, one per id. Categories and
 * tabs are rebuilt only when at least one server theme was added, and filterThemes runs last in
 * each branch. Failed, empty or unsuccessful replies leave only the default theme. An exception
 * outside the per-item parsing instead shows the empty-state text and hides the grid.
 */
package app.evviro.callbacks;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import app.color2.OrbitUtils;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.SelectionListener;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import background.ThemeBackgroundInfo;

public final class PremiumThemesCallback implements Response.ErrorListener, Response.Listener, SelectionListener
{
  public final PremiumThemesActivity activity;
  public PremiumThemesCallback(PremiumThemesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
         PremiumThemesActivity a = activity;
    a.progressBar.setVisibility(View.GONE);
    String msg = (error != null ? error.getMessage() : "");
    Log.e("PremiumThemes", "Network error: " + msg);

    // A network failure still leaves one default entry, so the filtered grid has something to
    // show.
    a.allThemes.clear();
      a.allThemes.add(a.createDefaultTheme());
    a.filterThemes();
  }

  @Override
  public void onSelectionChanged(boolean recreate, boolean keepIcons) {
                  PremiumThemesActivity a = activity;
    ThemeBackgroundInfo bi = null;
    // When icons are not kept, the current icon pack, icon background and adaptive flag are
    // captured into a ThemeBackgroundInfo; otherwise null is passed on.
    if (!keepIcons) {
      String iconPack = OrbitUtils.getIconPackName(a.self);
      int iconBackground = OrbitUtils.getIconBackground(a.self);
      boolean adaptive = MainActivity.getPrefs(a.self).getBoolean("is_adaptive_icon", false);
      bi = new ThemeBackgroundInfo(iconBackground, iconPack, adaptive);
    }
    // The fixed light text colour is stored before the theme is applied to the activity.
    OrbitUtils.setColor4Text(a.self, Color.parseColor("#efefef"));
    ThemeManager.getInstance(a.self).applyToActivity(a.self, true, recreate, bi);
  }

  @Override
  public void onResponse(Object object) {
      JSONObject j = (JSONObject) object;
      PremiumThemesActivity a = activity;
      a.progressBar.setVisibility(View.GONE);

      try {
        boolean success = j.optBoolean("success", false);
        if (success) {
          JSONArray ja = j.optJSONArray("msg");
          // A missing or empty "msg" array is handled the same way as an unsuccessful reply.
          if (ja != null && ja.length() > 0) {
            a.allThemes.clear();
            a.allThemes.add(a.createDefaultTheme());

            Gson gson = new Gson();
            // Records the ids already added, so a repeated id is kept only at its first index. For
            // example, ids a, b, a add two themes.
            Set<String> addedThemeIds = new HashSet<>();

            for (int i = 0; i < ja.length(); i++) {
              // Each entry has its own try, so one malformed theme is logged and skipped while the
              // rest are still read.
              try {
                JSONObject themeJson = ja.getJSONObject(i);
                OrbitServerTheme theme = gson.fromJson(themeJson.toString(), OrbitServerTheme.class);

                // Keep only shareable themes and skip duplicate ids
                if (PremiumThemeHelper.isShareableTheme(theme)) {
                  String themeId = theme.getId();
                  if (!addedThemeIds.contains(themeId)) {
                    a.allThemes.add(theme);
                    addedThemeIds.add(themeId);
                  }
                }
              } catch (Exception e) {
                Log.e("PremiumThemes", "Failed to parse theme at index " + i + ": " + e.getMessage());
              }
            }

            // A size above 1 means at least one server theme joined the default one. Otherwise the
            // list falls back to the default theme alone.
            if (a.allThemes.size() > 1) {
              a.collectCategories();
              a.buildCategoryTabs();
              a.filterThemes();
            } else {
              a.allThemes.clear();
              a.allThemes.add(a.createDefaultTheme());
              a.filterThemes();
            }
          } else {
            a.allThemes.clear();
            a.allThemes.add(a.createDefaultTheme());
            a.filterThemes();
          }
        } else {
          a.allThemes.clear();
          a.allThemes.add(a.createDefaultTheme());
          a.filterThemes();
        }
      } catch (Exception e) {
        // This path only catches failures outside the per-theme try, such as in the category or
        // tab building.
        Log.e("PremiumThemes", "Parse error: " + e.getMessage());
        String text = a.getString(2131953002);
        a.emptyText.setText(text);
        a.emptyText.setVisibility(View.VISIBLE);
        a.gridView.setVisibility(View.GONE);
      }
    }
}
