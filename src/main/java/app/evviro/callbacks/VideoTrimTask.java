/*
 * Trims the video at uri to the range from startMs to endMs on a background thread, writing the
 * result into a newly created file, and then saves a poster image for that file. When done, it
 * posts a UiTask to the UI thread carrying either the finished file or the exception.
 */
package app.evviro.callbacks;

import android.content.Context;
import android.net.Uri;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

import app.helpers.AppHelper;
import app.media.MediaTrimUtils;
import app.launcher.premium.UiTask;

import java.io.File;

public final class VideoTrimTask implements Runnable {
   public final VideoTrimActivity activity;
   public final Context context;
   public final Uri uri;
   public final long startMs;
   public final long endMs;

   public VideoTrimTask(VideoTrimActivity activity, Context context, Uri uri, long startMs, long endMs) {
      this.activity = activity;
      this.context = context;
      this.uri = uri;
      this.startMs = startMs;
      this.endMs = endMs;
   }

   @Override
   public final void run() {
      Context context = this.context;
      Uri uri = this.uri;
      long startMs = this.startMs;
      long endMs = this.endMs;
      int initial = VideoTrimActivity.initialValue;
      VideoTrimActivity activity = this.activity;
      // Exactly one of output and error ends up set: the file is assigned only after trimming and
      // the poster both succeed.
      File output = null;
      Exception error;
      try {
         File file = AppHelper.createNextOwnVideoFile(context);
         // An exception from file creation, trimming or poster saving lands in the catch. In that
         // case any file already created is not passed on as output.
         MediaTrimUtils.trimVideo(context, uri, startMs, endMs, file, new VideoTrimCallback(activity));
         AppHelper.saveVideoPoster(file, AppHelper.posterFileFor(file));
         error = null;
         output = file;
      } catch (Exception e) {
         error = e;
      }

      // The UiTask, with code 8, is posted whether the trim succeeded or failed.
      activity.runOnUiThread(new UiTask(activity, output, error, 8));
   }
}
