/*
 * Drives the static wallpaper preview, chosen by mode. Mode 0 runs off the main thread. It uses
 * the local file if there is one; otherwise it downloads the website path into a cache file and
 * posts progress as it goes. On success it calls loadWallpaper on the same thread, and on failure
 * it posts mode 2. Mode 1 restores the controls, reapplies effects and queues eight thumbnail
 * filters. Mode 2 reports a failure, mode 3 deletes the local file, and other modes report
 * completion.
 */
package app.evviro.callbacks;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.color2.OrbitUtils;

import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

import com.bumptech.glide.c_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class WallpaperDownloadTask implements Runnable
{
  public final int mode;
  public final StaticWallpaperPreviewActivity activity;
  public WallpaperDownloadTask(StaticWallpaperPreviewActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    StaticWallpaperPreviewActivity a = activity;

    switch (mode) {
      case 0: {
        Handler h = a.mainHandler;
        // A local file needs no download and goes straight to loadWallpaper.
        if (a.localPath != null) {
          a.loadWallpaper(new File(a.localPath));
          break;
        }
        // The file name is fixed, so each download overwrites the previous preview file.
        File file = new File(a.getCacheDir(), "orbit_wallpaper_preview.jpg");

        boolean downloaded = false;
        try {
          URL url = new URL(OrbitUtils.websiteUrl + a.wallPath);
          URLConnection conn = url.openConnection();
          conn.connect();
          // getContentLength gives -1 when the server sends no length, and then no progress is
          // posted. The bytes themselves are read through url.openStream, not through conn.
          int total = conn.getContentLength();

          try (InputStream in = new BufferedInputStream(url.openStream());
               OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            long loaded = 0;
            while ((len = in.read(buffer)) != -1) {
              loaded += len;
              out.write(buffer, 0, len);

              // live progress while downloading
              if (total > 0) {
                // loaded is multiplied as a long, so large files don't overflow. For example,
                // 4,000,000 of 8,000,000 bytes gives 50.
                int progress = (int) ((loaded * 100L) / total);
                h.post(new ProgressUpdateTask(a, progress, 1));
              }
            }
            out.flush();
          }

          // Only a file that exists and is not empty counts as a download. Any exception leaves
          // this false.
          downloaded = file.exists() && file.length() > 0;
        } catch (Exception e) {
          Log.e("StaticWallPreview", "download failed", e);
        }

        // On success loadWallpaper runs on this thread. On failure, mode 2 is posted to the
        // main handler.
        if (downloaded) {
          a.loadWallpaper(file);
          return;
        }
        h.post(new WallpaperDownloadTask(a, 2));
      }
      break;
      case 1: {
        // Views are left alone if the activity has already started going away.
        if (a.isFinishing() || a.isDestroyed()) return;
        a.progressView.setVisibility(View.GONE);
        a.setControlsEnabled(true);
        // Refresh preview with effects
        a.applyEffects();
        // Start concurrent tasks for the strip thumbnails
        if (a.thumbBitmap != null) {
          // Indices 0 to 7 each become a mode 0 ProgressUpdateTask on the executor, so the
          // thumbnails are filtered concurrently and each is cached under its own index.
          for (int i = 0; i < 8; i++) {
            a.executor.execute(new ProgressUpdateTask(a, i, 0));
          }
        }
        // layoutMode is used directly as the strip position to scroll to.
        a.thumbList.scrollToPosition(a.layoutMode);
      }
      break;
      case 2:
        StaticWallpaperPreviewActivity.onLoadFailed(a);
        break;
      case 3: {
        String path = a.localPath;
        // The file is deleted only when c_2.s(a, path) returns true. The activity finishes only if
        // the delete succeeded.
        boolean deleted = c_2.s(a, path) && new File(path).delete();
        if (deleted) {
          Toast.makeText(a, 2131953138, Toast.LENGTH_SHORT).show();
          a.finish();
        } else {
          Toast.makeText(a, 2131953524, Toast.LENGTH_SHORT).show();
        }
      }
      break;
      default:
        StaticWallpaperPreviewActivity.onLoadComplete(a);
        break;
    }
  }
}
