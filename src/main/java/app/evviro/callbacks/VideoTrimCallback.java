/*
 * Handles an activity result for VideoTrimActivity. On RESULT_OK (-1) it passes OK on to the
 * activity's own caller and finishes; any other code leaves the activity open. VideoTrimTask
 * passes an instance to trimVideo.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

import render.DragStateListener;
import render.RangeChangeListener;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class VideoTrimCallback implements ActivityResultCallback, RangeChangeListener, DragStateListener {
   public final VideoTrimActivity activity;

   public VideoTrimCallback(VideoTrimActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onActivityResult(Object value) {
      int initial = VideoTrimActivity.initialValue;
      ActivityResult result = (ActivityResult)value;
      VideoTrimActivity activity = this.activity;
      if(result.getResultCode() == -1) {
         activity.setResult(-1);
         activity.finish();
      }

   }
}
