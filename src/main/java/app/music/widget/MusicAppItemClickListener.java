/*
 * Handles a tap on a list item in one of two setups chosen by mode, and the five untyped fields
 * change meaning with it. In mode 0, packageMap is a HashMap from label keys to package names,
 * interval is the list of labels, key is a PackageManager, owner is the MediaWidgetActivity and
 * dialog is the picker. In any other mode, packageMap is a one-element boolean flag, interval is
 * the text field, key is a Context, owner is an AppListHolder and dialog is the dialog to close.
 */
package app.music.widget;

import app.home.AppListHolder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import app.cache.ui.ConfigHolder;

import com.google.android.gms.internal.play_billing.i;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.recent.SuggestionItem;


import app.media.LocationPrompt;
import app.launcher.recent.OrbitUtils;

/** @noinspection ClassCanBeRecord*/
public final class MusicAppItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object packageMap;
    public final Object interval;
    public final Object key;
    public final Object owner;
    public final Dialog dialog;

    public MusicAppItemClickListener(Object packageMap, Object interval, Object key, Object owner, Dialog dialog, int mode) {
        this.mode = mode;
        this.packageMap = packageMap;
        this.interval = interval;
        this.key = key;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        // 0: a music player was picked from the list; otherwise a suggestion was picked
        switch (mode) {
            case 0: {
                int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
                final AlertDialog alertDialog = (AlertDialog) dialog;
                final String selectedLabel = (String) ((ArrayList) interval).get(position);
                // The map key joins the label and the 1-based position with a NUL, so "Player" at
                // position 0 becomes "Player\0" + "1". Equal labels at different rows still get
                // distinct keys.
                final String keyStr = selectedLabel + '\0' + (position + 1);
                final String packageName = (String) ((HashMap) packageMap).get(keyStr);
                // A missing map entry makes the tap do nothing, and the picker stays open.
                if (packageName != null) {
                    Intent launchIntentForPackage = ((PackageManager) key).getLaunchIntentForPackage(packageName);
                    final MediaWidgetActivity mediaWidgetActivity = (MediaWidgetActivity) owner;
                    if (launchIntentForPackage == null) {
                        Toast.makeText(mediaWidgetActivity, mediaWidgetActivity.getString(R.string.couldnt_open_music_player), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags the
                    // launch intent already carried.
                    launchIntentForPackage.setFlags(268435456);
                    try {
                        mediaWidgetActivity.startActivity(launchIntentForPackage);
                        // The choice is saved and the picker closed only after startActivity
                        // returns. If it fails, the catch below leaves the old preference and the
                        // open dialog as they were.
                        MainActivity.getPrefs(mediaWidgetActivity).edit().putString("music_player_pkg", packageName).apply();
                        alertDialog.dismiss();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mediaWidgetActivity, mediaWidgetActivity.getString(2131953524), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            default: {
                ((boolean[]) packageMap)[0] = true;
                final AutoCompleteTextView textView = (AutoCompleteTextView) interval;
                textView.dismissDropDown();
                Object itemAtPosition = adapterView.getItemAtPosition(position);
                // Any other item type only closes the dropdown and leaves the dialog open.
                if (itemAtPosition instanceof SuggestionItem) {
                    final SuggestionItem item = (SuggestionItem) itemAtPosition;
                    textView.setText(item.text);
                    final String text = item.text;
                    // Moves the cursor to the end of the text just placed in the field.
                    textView.setSelection(text.length());
                    final Context context = (Context) key;
                    final String id = item.id;
                    // The suggestion's id and text go to i.z and to the forecast request below, so
                    // both use the same pick.
                    i.z(context, id, text);
                    LocationPrompt.markPromptDone(context);
                    final AppListHolder listener = (AppListHolder) owner;
                    OrbitUtils.fetchWeatherForecast(context, id, new ConfigHolder(textView, context, listener, 14));
                    textView.setAdapter(null);
                    ((Dialog) dialog).dismiss();
                }
                return;
            }
        }
    }
}
