/*
 * Runs EditIconActivity's buttons by action code: 0 opens the selected pack's full icon list, 1
 * clears the custom color, 2 only checks for an Orbit icon, 3 cancels by restoring the color held
 * when the screen opened, and any other code applies the selected icon. Applying rewrites the
 * custom-icon list in default SharedPreferences, a JSON array of "app//pack//variant" strings. It
 * then clears icon caches, broadcasts reloads and closes the activity. Actions 0, 1 and the apply
 * path run only when activity.ensurePrime() returns true.
 */
package app.launcher.recent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.home.DeferredAction;
import app.home.DeferredAction2;
import app.icon2.IconColorStore;
import app.icons2.IconUtils;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;
import theme.ThemeColors;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class EditIconClickListener implements View.OnClickListener {
   public final int action;
   public final EditIconActivity activity;

   public EditIconClickListener(EditIconActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      EditIconActivity activity = this.activity;
      switch (this.action) {
         case 0: {
            int[] presetColors = EditIconActivity.ICON_COLORS;
            if (activity.ensurePrime()) {
               IconEntry entry = (IconEntry)activity.entries.get(activity.selectedPosition);
               // Only PACK entries with a pack name open the chooser; other types, or a pack entry
               // without a name, leave the click without effect. The result returns to the
               // activity under request code 4021.
               if ("PACK".equals(entry.type) && entry.packName != null) {
                  Intent intent = new Intent(activity.activity, ShowAllIcons.class);
                  intent.putExtra("pack", entry.packName);
                  activity.startActivityForResult(intent, 4021);
                  return;
               }
            }

            return;
         }
         case 1: {
            int[] presetColors = EditIconActivity.ICON_COLORS;
            if (activity.ensurePrime()) {
               if (!activity.isOrbit) {
                  Toast.makeText(activity.activity, "Colors apply to Orbit icons only", 0).show();
                  return;
               }

               // -1 is the no-custom-color value, and case 3 also treats an initial color of -1 as
               // a reset instead of writing it back.
               activity.selectedColor = -1;
               activity.colorStore.resetColor(activity.packageName);
               activity.updateColorSelection();
               // 0 is View.VISIBLE, so the empty marker returns once no color is set, the reverse
               // of ColorPickListener hiding it.
               activity.emptyIcon.setVisibility(0);
               View swatch = activity.colorDot;
               int swatchColor = ThemeColors.findThemeIndex(activity.activity, activity.packageName);
               GradientDrawable background = new GradientDrawable();
               background.setShape(1);
               background.setColor(swatchColor);
               swatch.setBackground(background);
               activity.loadPreviewIcon();
            }

            return;
         }
         case 2: {
            if (!activity.isOrbit) {
               Toast.makeText(activity.activity, "Colors apply to Orbit icons only", 0).show();
               return;
            }

            return;
         }
         case 3: {
            int currentColor = activity.colorStore.getColor(activity.packageName);
            int originalColor = activity.initialColor;
            // Nothing is written when the color never changed. Otherwise the store is rolled back:
            // an initial -1 resets the entry, and any other initial color is written back under
            // "color_" plus the package name.
            if (currentColor != originalColor) {
               if (originalColor == -1) {
                  activity.colorStore.resetColor(activity.packageName);
               } else {
                  IconColorStore colorStore = activity.colorStore;
                  String colorKey = activity.packageName;
                  if (colorKey != null && !colorKey.isEmpty()) {
                     colorStore.prefs.edit().putInt("color_".concat(colorKey), originalColor).apply();
                     colorStore.notifyColorChanged(colorKey);
                  }
               }
            }

            activity.finish();
            return;
         }
         default: {
            int[] presetColors = EditIconActivity.ICON_COLORS;
            if (!activity.ensurePrime()) {
               return;
            }

            OrbitUtils.iconCacheBypass = true;
            (new Handler(Looper.getMainLooper())).postDelayed(new DeferredAction2(6), 2500L);
            IconEntry entry = (IconEntry)activity.entries.get(activity.selectedPosition);
            SharedPreferences prefs;
            if (activity.activity != null) {
               prefs = PreferenceManager.getDefaultSharedPreferences(activity.activity);
               prefs.edit();
            } else {
               prefs = null;
            }

            String key = OrbitUtils.customIconsListKey;
            Object savedList;
            if (prefs != null) {
               savedList = new ArrayList();
               // "NOPREFSAVED" is a sentinel default, so a key that was never written gives an
               // empty list without any parsing.
               String saved = prefs.getString(key, "NOPREFSAVED");
               if ("NOPREFSAVED".equals(saved)) {
                  savedList = new ArrayList();
               } else {
                  try {
                     JSONArray savedArray = new JSONArray(saved);

                     for(int i = 0; i < savedArray.length(); ++i) {
                        ((ArrayList)savedList).add(savedArray.getString(i));
                     }
                  } catch (JSONException ignored) {
                     // Malformed JSON is treated as an empty list, and that empty list is what
                     // gets written back below.
                     savedList = new ArrayList();
                  }
               }
            } else {
               savedList = new ArrayList();
            }

            // Drop any saved custom icon that belongs to this app
            ArrayList remaining = new ArrayList();

            for(String savedEntry : (ArrayList<String>)savedList) {
               // Each entry is split on "//" and kept unless its first field matches this app's
               // compareString, ignoring case. A string made only of separators, such as "//",
               // splits to an empty array and is kept.
               String[] parts = savedEntry.split("//");
               if (parts.length < 1) {
                  remaining.add(savedEntry);
               } else if (!activity.compareString.equalsIgnoreCase(parts[0])) {
                  remaining.add(savedEntry);
               }
            }

            if (activity.activity != null) {
               prefs = PreferenceManager.getDefaultSharedPreferences(activity.activity);
               prefs.edit();
            } else {
               prefs = null;
            }

            key = OrbitUtils.customIconsListKey;
            // The filtered list replaces the stored one before the new entry is added, so this
            // app's earlier entries are gone when OrbitUtils.addCustomIcon runs.
            JSONArray remainingArray = new JSONArray(remaining);
            if (prefs != null) {
               SharedPreferences.Editor editor = prefs.edit();
               editor.remove(key);
               editor.putString(key, remainingArray.toString());
               editor.apply();
            }

            ObjectWrapper.clearCachedPref(key);
            String customIcon;
            if ("ORBIT".equals(entry.type)) {
               customIcon = activity.compareString + "//__orbit_pack__//0";
               OrbitUtils.addCustomIcon(activity.activity, customIcon);
            } else if ("DEFAULT".equals(entry.type)) {
               customIcon = activity.compareString + "//__orbit_default__//0";
               OrbitUtils.addCustomIcon(activity.activity, customIcon);
            } else if ("PACK".equals(entry.type)) {
               customIcon = activity.compareString + "//" + entry.packName + "//" + entry.variant;
               OrbitUtils.addCustomIcon(activity.activity, customIcon);
            }

            OrbitUtils.iconLruCache.evictAll();
            IconUtils.clearIconPackCache();
            app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(activity.activity);
            app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(activity.activity);
            activity.finish();
         }
      }

   }
}
