/*
 * Connects the trim screen's TextureView to its player. A new surface texture is wrapped in a
 * Surface and handed to openPreview, a size change reapplies the aspect transform, and destruction
 * releases the player. The first frame update hides the progress view.
 */
package app.evviro.callbacks;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
   public final VideoTrimActivity activity;

   public VideoSurfaceListener(VideoTrimActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
      // The player draws into the texture through this Surface.
      Surface surface = new Surface(texture);
      int initial = VideoTrimActivity.initialValue;
      this.activity.openPreview(surface);
   }

   @Override
   public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
      int initial = VideoTrimActivity.initialValue;
      this.activity.releasePlayer();
      // Returning true tells TextureView it may release the SurfaceTexture now; the player has
      // already been released on the line above.
      return true;
   }

   @Override
   public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
      int initial = VideoTrimActivity.initialValue;
      this.activity.applyAspectTransform();
   }

   @Override
   public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
      VideoTrimActivity activity = this.activity;
      int visibility = activity.progressView.getVisibility();
      int gone = 8;
      // The check avoids a visibility call on every frame, since after the first frame the view is
      // already GONE.
      if(visibility != gone) {
         activity.progressView.setVisibility(gone);
      }

   }
}
