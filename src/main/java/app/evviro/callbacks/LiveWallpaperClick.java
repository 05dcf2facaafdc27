/*
 * Dispatches the clicks of the live wallpaper preview screen by the action number given at
 * construction. Action 0 asks to remove the user's own clip, 1 closes the screen, 2 and 3 open the
 * billing page, 4 applies the wallpaper, and any other value opens a bottom sheet for choosing
 * play time. Applying a staged own video first moves the clip and its poster into the own-video
 * library. It then repoints wallpaperId, videoPath, videoFile and thumbUrl at the moved copy
 * before saveAndSetWallpaper runs. The removal itself is done by LiveWallpaperTask action 2, fired
 * from the dialog's confirm button.
 */
package app.evviro.callbacks;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.customs.LiveWallService;

import java.io.File;

import app.helpers.AppHelper;
import util.ColorMath;
import render.FileSet;
import app.color2.OrbitUtils;
import app.pulse.controls.PrimeDialog;
import app.pulse.controls.SettingsRadioListener;
import app.pulse.controls.OrientationViews;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.badge3.WallpaperPickUtils;

public final class LiveWallpaperClick implements View.OnClickListener {
    public final LiveWallpaperPreviewActivity activity;
    public final int action;

    public LiveWallpaperClick(LiveWallpaperPreviewActivity liveWallpaperPreviewActivity, int i) {
        this.action = i;
        this.activity = liveWallpaperPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        // fileSet stays null unless the staged-clip import in action 4 succeeds, and that null is
        // what signals a failed import.
        FileSet fileSet = null;
        LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = this.activity;
        switch (this.action) {
            case 0:
                LiveWallpaperPreviewActivity context = liveWallpaperPreviewActivity.activityContext;
                File file = AppHelper.resolveOwnVideoFile(context, liveWallpaperPreviewActivity.wallpaperId);
                // j is 1 only when the resolved clip is the one the live wallpaper service is
                // active with, compared by absolute path; a null file or an inactive service gives
                // 0.
                long j = file != null && LiveWallService.isActiveWallpaper(context) && file.getAbsolutePath().equals(LiveWallService.configuredPath(context)) ? 1L : 0;
                if (j != 0) {
                    // The clip currently in use is refused with a toast instead of opening the
                    // remove dialog.
                    android.widget.Toast.makeText(liveWallpaperPreviewActivity.activityContext, R.string.own_video_is_active, 1).show();
                    return;
                }
                PrimeDialog primeDialog = new PrimeDialog(liveWallpaperPreviewActivity);
                primeDialog.setTitle(R.string.remove_live_wallpaper_title);
                primeDialog.setMessage(R.string.remove_live_wallpaper_message);
                primeDialog.setSecondaryLabel(R.string.no);
                // The dialog only asks; confirming runs LiveWallpaperTask action 2, which repeats
                // the in-use check before deleting.
                primeDialog.setConfirmAction(R.string.remove, new LiveWallpaperTask(liveWallpaperPreviewActivity, 2));
                primeDialog.highlighted = true;
                primeDialog.buildDialog();
                return;
            case 1:
                int i1 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                liveWallpaperPreviewActivity.finish();
                return;
            case 2:
                int i2 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                liveWallpaperPreviewActivity.startActivity(new Intent(liveWallpaperPreviewActivity.activityContext, NewBillingPage.class));
                return;
            case 3:
                int i3 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                liveWallpaperPreviewActivity.startActivity(new Intent(liveWallpaperPreviewActivity.activityContext, NewBillingPage.class));
                return;
            case 4:
                File file2 = liveWallpaperPreviewActivity.videoFile;
                // Nothing is applied until videoFile exists on disk; a missing or not yet
                // downloaded clip gets the error toast.
                if (file2 == null || !file2.exists()) {
                    Toast.makeText(liveWallpaperPreviewActivity.activityContext, R.string.live_wallpaper_error, 0).show();
                    return;
                }
                if (liveWallpaperPreviewActivity.isOwnVideo) {
                    // Own videos never spend a pick; without canUseVideo the locked-feature dialog
                    // appears and nothing is applied.
                    if (!liveWallpaperPreviewActivity.canUseVideo()) {
                        OrbitUtils.showPrimeDialog(liveWallpaperPreviewActivity.activityContext, R.string.top_widget_locked);
                        return;
                    }
                    if ("own_video_staged".equals(liveWallpaperPreviewActivity.wallpaperId)) {
                        // Move the staged clip and its poster into the own-video library.
                        LiveWallpaperPreviewActivity context2 = liveWallpaperPreviewActivity.activityContext;
                        String str = liveWallpaperPreviewActivity.videoPath;
                        if (str != null) {
                            java.io.File file3 = new java.io.File(str);
                            // Only a non-empty regular file whose name starts with own_next_ and
                            // that sits directly in the own-videos directory is imported. Anything
                            // else leaves fileSet null and ends at the import-failed toast.
                            if (AppHelper.getOwnVideosDir(context2).equals(file3.getParentFile()) && file3.getName().startsWith("own_next_") && file3.isFile() && file3.length() != 0) {
                                java.io.File file4 = new java.io.File(AppHelper.getOwnVideosDir(context2), ColorMath.concat("clip_" + System.currentTimeMillis(), ".mp4"));
                                if (!file3.renameTo(file4)) {
                                    android.util.Log.w("OwnVideoStore", "Could not move the staged clip into the library");
                                } else {
                                    java.io.File file5 = AppHelper.posterFileFor(file4);
                                    // If the staged poster cannot be moved beside the new clip, a
                                    // poster is generated from the moved clip instead.
                                    if (!AppHelper.posterFileFor(file3).renameTo(file5)) {
                                        AppHelper.saveVideoPoster(file4, file5);
                                    }
                                    fileSet = AppHelper.createOwnVideoItem(file4);
                                }
                            }
                        }
                        // A null path, a failed rename or a rejected file all land here with
                        // fileSet still null.
                        if (fileSet == null) {
                            android.widget.Toast.makeText(liveWallpaperPreviewActivity.activityContext, R.string.live_wallpaper_import_failed, 0).show();
                            return;
                        }
                        // From here on, the activity's fields describe the library copy rather
                        // than the staged one, so later steps work on the imported clip.
                        liveWallpaperPreviewActivity.wallpaperId = fileSet.name;
                        java.io.File file6 = fileSet.file;
                        String absolutePath = file6.getAbsolutePath();
                        liveWallpaperPreviewActivity.videoPath = absolutePath;
                        liveWallpaperPreviewActivity.videoFile = file6;
                        java.io.File file7 = fileSet.tempFile;
                        // thumbUrl changes only when the new poster file exists; otherwise the
                        // previous thumbnail stays.
                        if (file7.isFile()) {
                            liveWallpaperPreviewActivity.thumbUrl = file7.getAbsolutePath();
                        }
                        liveWallpaperPreviewActivity.updateActionButton();
                    }
                    liveWallpaperPreviewActivity.saveAndSetWallpaper();
                    return;
                }
                // For catalogue clips, a user without canUseVideo must spend a "live" pick on this
                // wallpaperId. If trySpendPick refuses, the upsell dialog shows and nothing is
                // applied.
                if (!liveWallpaperPreviewActivity.canUseVideo()) {
                    // The finishing check comes before trySpendPick, so a screen that is closing
                    // uses up no pick.
                    if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                        return;
                    }
                    if (!WallpaperPickUtils.trySpendPick(liveWallpaperPreviewActivity.activityContext, "live", liveWallpaperPreviewActivity.wallpaperId)) {
                        OrbitUtils.showPrimeDialog(liveWallpaperPreviewActivity.activityContext, R.string.wallpaper_pick_upsell_live);
                        return;
                    }
                    liveWallpaperPreviewActivity.updateStatusText();
                }
                liveWallpaperPreviewActivity.saveAndSetWallpaper();
                return;
            default:
                int i = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                    return;
                }
                View inflate = LayoutInflater.from(liveWallpaperPreviewActivity).inflate(R.layout.dialog_play_time_picker, null);
                BottomSheetDialog sheet = OrientationViews.createSheet(liveWallpaperPreviewActivity, inflate);
                TextView textView = (TextView) inflate.findViewById(R.id.sheet_title);
                textView.setText(R.string.live_wallpaper_play_time_title);
                textView.setTypeface(liveWallpaperPreviewActivity.typeface);
                RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.sheet_radio_group);
                // One radio button is added per entry of PLAY_TIME_OPTIONS_MS, each tagged with
                // its millisecond value as a Long. The entry equal to playDurationMs starts
                // checked, and if no entry matches, none is checked.
                for (long j2 : LiveWallService.PLAY_TIME_OPTIONS_MS) {
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(liveWallpaperPreviewActivity).inflate(R.layout.item_settings_sheet_radio, radioGroup, false);
                    radioButton.setText(liveWallpaperPreviewActivity.formatDuration(j2));
                    radioButton.setTag(Long.valueOf(j2));
                    radioButton.setTypeface(liveWallpaperPreviewActivity.typeface);
                    radioGroup.addView(radioButton);
                    if (j2 == liveWallpaperPreviewActivity.playDurationMs) {
                        radioButton.setChecked(true);
                    }
                }
                // The listener is attached only after the initial check, so pre-selecting the
                // current duration does not trigger it.
                radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(liveWallpaperPreviewActivity, sheet, 2));
                sheet.show();
                return;
        }
    }
}
