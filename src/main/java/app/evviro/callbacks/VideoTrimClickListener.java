/*
 * Handles clicks on the video trim screen. Type 0 closes the screen. Other types start a trim of
 * the selected range on a background thread named OrbitVideoTrim.
 */
package app.evviro.callbacks;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

public final class VideoTrimClickListener implements View.OnClickListener {
   public final int type;
   public final VideoTrimActivity activity;

   public VideoTrimClickListener(VideoTrimActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      VideoTrimActivity activity = this.activity;
      switch(this.type) {
      case 0:
         int initial = VideoTrimActivity.initialValue;
         activity.finish();
         break;
      default:
         // draggingHandle is set to true below when a trim starts, so later taps are ignored while
         // it stays true.
         if(!activity.draggingHandle) {
            Uri uri = activity.videoUri;
            if(uri != null) {
               long startMs = activity.rangeView.getStartMs();
               long endMs = activity.rangeView.getEndMs();
               // The range must span at least 500 ms: 1000 to 1400 is refused, while 1000 to 1500
               // goes ahead. Shorter ranges do nothing and show no message.
               if(endMs - startMs >= 500L) {
                  activity.draggingHandle = true;
                  // The button is disabled and relabelled, and the preview paused, before the
                  // thread starts.
                  activity.saveButton.setEnabled(false);
                  activity.saveButton.setText(2131953154);
                  activity.pausePreview();
                  Context appContext = activity.getApplicationContext();
                  // The task receives the application context for its file and media work.
                  VideoTrimTask task = new VideoTrimTask(activity, appContext, uri, startMs, endMs);
                  Thread thread = new Thread(task, "OrbitVideoTrim");
                  thread.start();
               }
            }

         }
      }

   }
}
