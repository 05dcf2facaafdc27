/*
 * A single click listener serves every QuickSettingsActivity tile, and mode selects the tile. Most
 * modes animate the press, then start one or more screens or set a static flag, and finally close
 * quick settings with its transition. Modes 0 and 1 and the default first broadcast a local
 * "toggle_weather" intent with force_home set. Mode 1 edits the stored home slot list directly to
 * add a folder there.
 */
package app.evviro.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.color2.OrbitUtils;
import app.badge3.WallpaperPickUtils;
import app.db.ObjectWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.activities.QuickSettingsActivity;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.TopWidgetPickerActivity;

import java.util.ArrayList;

public final class QuickSettingsClickListener implements View.OnClickListener
{
  public final int mode;
  public final QuickSettingsActivity activity;
  public QuickSettingsClickListener(QuickSettingsActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
        QuickSettingsActivity a = activity;
switch(mode) {
  case 0: {
                  QuickSettingsActivity act = a;
                  OrbitUtils.animatePress(v);
                  Intent intent = new Intent("toggle_weather"); intent.putExtra("force_home", true);
                  LocalBroadcastManager.getInstance(act.activity).sendBroadcast(intent);
                  act.startActivity(new Intent(act.activity, ShortcutPickerActivity.class));
                  act.closeWithTransition();
          break;
  }
  case 1: {
          QuickSettingsActivity d = a;
                  OrbitUtils.animatePress(v);
                  Intent i = new Intent("toggle_weather"); i.putExtra("force_home", true);
                  LocalBroadcastManager.getInstance(d.activity).sendBroadcast(i);
                  ObjectWrapper wrapper = new ObjectWrapper(d.activity);
                  // Each entry in home_apps_list is one home slot. In this code, folder entries
                  // start with TAG_FOLDER and empty slots hold tag_empty@tag_empty.
                  ArrayList<String> list = wrapper.getStringList("home_apps_list");

                  int folderCount = 0;
                  // The new folder's number comes from counting the existing folder tags. For
                  // example, two folders already on Home give "Folder 3".
                  for (String tag : list) if (tag.startsWith("TAG_FOLDER")) folderCount++;
                  String folderName = "Folder " + (folderCount + 1);

                  // Put the new folder into the first empty home slot
                  int i2;
                  // Only the first empty slot is replaced. The list is saved and home icons are
                  // reloaded only when a slot is found.
                  for (i2 = 0; i2 < list.size(); i2++) {
                      if (list.get(i2).equalsIgnoreCase("tag_empty@tag_empty")) {
                          list.set(i2, "TAG_FOLDER//" + folderName + "//");
                          wrapper.putStringList("home_apps_list", list);
                          app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(d.activity);
                          Toast.makeText(d.activity, folderName + " added to Home", Toast.LENGTH_SHORT).show();
                          break;
                      }
                  }
                  // The break leaves i2 at the slot it found, such as 2 in a list of five. i2
                  // equals the list size only when the loop ran to the end with no match.
                  if (i2 >= list.size()) {
                      Toast.makeText(d.activity, "No empty slot on Home", Toast.LENGTH_SHORT).show();
                  }
                  d.closeWithTransition();
          break;
  }
  case 2: {
          QuickSettingsActivity e = a;
                  OrbitUtils.animatePress(v);
                  Intent intentSettings = new Intent(e.activity, SettingsPage.class);
                  Intent intentWallpaper = new Intent(e.activity, WallpaperContainerActivity.class);
                  intentWallpaper.putExtra("start_tab", 2);
                  // startActivities puts the wallpaper container on top of settings, so going back
                  // from it lands in settings.
                  e.startActivities(new Intent[]{intentSettings, intentWallpaper});
                  e.closeWithTransition();
          break;
  }
  case 3: {
          QuickSettingsActivity f = a;
                  OrbitUtils.animatePress(v);
                  Intent intent = new Intent(f.activity, SettingsPage.class);
                  Intent intent2 = new Intent(f.activity, PremiumThemesActivity.class);
                  // The premium themes screen opens above settings, so going back leads to the
                  // settings page.
                  f.startActivities(new Intent[]{intent, intent2});
                  f.closeWithTransition();
          break;
  }
  case 4: {
                  QuickSettingsActivity g = a;
                  OrbitUtils.animatePress(v);
                  Intent intent = new Intent(g.activity, SettingsPage.class);
                  Intent intent2 = new Intent(g.activity, WallpaperContainerActivity.class);
                  // Same settings-then-wallpaper stack as mode 2, but with start_tab 3.
                  intent2.putExtra("start_tab", 3);
                  g.startActivities(new Intent[]{intent, intent2});
                  g.closeWithTransition();
          break;
  }
  case 5: {
          QuickSettingsActivity g = a;
                  OrbitUtils.animatePress(v);
                  WallpaperPickUtils.requestDefaultLauncher(g, 0);
                  g.closeWithTransition();
          break;
  }
  case 6: {
                  QuickSettingsActivity g = a;
                  OrbitUtils.animatePress(v);
                  // Only sets a static flag on OrbitUtils and closes; no screen is started here.
                  OrbitUtils.addedToHome = true;
                  g.closeWithTransition();
          break;
  }
  case 7: {
                  QuickSettingsActivity g = a;
                  OrbitUtils.animatePress(v);
                  // Like mode 6, this sets a static flag and starts nothing.
                  OrbitUtils.pendingHomeShowcase = true;
                  g.closeWithTransition();
          break;
  }
  case 8: {
          QuickSettingsActivity h = a;
                  OrbitUtils.animatePress(v);
                  // This screen is started through the held activity field instead of the quick
                  // settings activity's own startActivity, unlike the other modes.
                  h.activity.startActivity(new Intent(h.activity, TopWidgetPickerActivity.class));
                  h.closeWithTransition();
          break;
  }
  case 9: {
          QuickSettingsActivity h = a;
                  OrbitUtils.animatePress(v);
                  h.startActivity(new Intent(h.activity, NewBillingPage.class));
                  h.closeWithTransition();
          break;
  }
  case 10: {
          QuickSettingsActivity h = a;
                  // Unlike every other mode, this one closes without a press animation.
                  h.closeWithTransition();
          break;
  }
  case 11: {
          QuickSettingsActivity h = a;
                  OrbitUtils.animatePress(v);
                  h.startActivity(new Intent(h.activity, SettingsPage.class));
                  h.closeWithTransition();
          break;
  }
  // Any mode above 11 opens the multi-app picker, after the same weather broadcast as modes 0 and
  // 1.
  default: {
          QuickSettingsActivity h = a;
                  OrbitUtils.animatePress(v);
                  Intent intent = new Intent("toggle_weather"); intent.putExtra("force_home", true);
                  LocalBroadcastManager.getInstance(h.activity).sendBroadcast(intent);
                  h.startActivity(new Intent(h.activity, MultiAppPickerActivity.class));
                  h.closeWithTransition();
          break;
  }
}
  }
}
