/*
 * Handles the static wallpaper preview buttons, chosen by mode. Mode 0 closes the screen. Mode 1
 * asks for confirmation and then deletes a local wallpaper. Other modes apply the loaded
 * wallpaper, after any unlock check, on the executor.
 */
package app.evviro.callbacks;

import android.content.Context;
import android.view.View;

import app.color2.OrbitUtils;
import app.badge3.WallpaperPickUtils;

import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

import app.pulse.controls.PrimeDialog;
import app.aurora.WallpaperApplyTask;

public final class WallpaperPreviewClickListener implements View.OnClickListener
{
  public final int mode;
  public final StaticWallpaperPreviewActivity activity;
  public WallpaperPreviewClickListener(StaticWallpaperPreviewActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
switch(mode) {
  case 0: {
        activity.finish();
  break;
  }
  case 1: {
      StaticWallpaperPreviewActivity a = activity;
        // Delete is offered only for a local file, and not while a load or apply is running.
        if (a.loading||a.localPath==null)return;
        PrimeDialog d=new PrimeDialog(a);
        d.setTitle(2131953137);
        d.setMessage(2131953136);
        d.setSecondaryLabel(2131951972);
        // The confirm action runs a mode 3 WallpaperDownloadTask, which deletes the file and
        // finishes the activity.
        d.setConfirmAction(2131953412,new WallpaperDownloadTask(a, 3));
        d.highlighted = true;
        d.buildDialog();
      break;
  }
  default: {
      StaticWallpaperPreviewActivity a = activity;
        if (a.loading || a.wallpaperFile == null) return;
        // Free wallpapers, and the case where isTopWidgetAllowed is true, skip the gate. Otherwise
        // an unlocked wallpaper goes ahead, or else a pick is spent. If no pick can be spent, the
        // prime dialog is shown and nothing is applied.
        if (!a.isFree && !OrbitUtils.isTopWidgetAllowed(a)) {
          if (!WallpaperPickUtils.isIconUnlocked(a, "static", a.wallPath)) {
            if (!WallpaperPickUtils.trySpendPick(a, "static", a.wallPath)) {
              OrbitUtils.showPrimeDialog(a, 2131954037);
              return;
            }
            a.updateStatusText();
          }
        }

        // loading is set and the controls are disabled before the task is queued, so a second
        // click returns at the guard above.
        a.loading = true;
        a.setControlsEnabled(false);
        a.progressView.setVisibility(View.VISIBLE);
        a.progressView.setProgress(0);

        Context ai = a.getApplicationContext();
        WallpaperApplyTask t = new WallpaperApplyTask(a, ai, a.wallpaperFile, a.layoutMode, a.quality);
        a.executor.execute(t);
      }
  break;
}
  }
}
