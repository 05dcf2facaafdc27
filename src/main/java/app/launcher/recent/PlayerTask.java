/*
 * Carries out one of three player actions on a LiveWallpaperEngine, chosen by mode. Mode 0 reloads
 * the video filter settings into the renderer and asks the GL view to draw. Mode 1 pauses the
 * player and serves as the engine's stopTask. Any other mode reloads the filter and restarts
 * playback on the stored texture.
 */
package app.launcher.recent;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import app.aurora.VideoFilterRenderer;
import app.wallpaper.WallpaperFilterSettings;

public final class PlayerTask implements Runnable {
   public final int mode;
   public final LiveWallpaperEngine owner;

   public PlayerTask(LiveWallpaperEngine owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void run() {
      LiveWallpaperEngine owner = this.owner;
      VideoFilterRenderer renderer;
      switch (this.mode) {
         case 0: {
            renderer = owner.renderer;
            if (renderer != null) {
               renderer.applyConfig(WallpaperFilterSettings.videoFilter.load(owner.service.getApplicationContext()));
               if (owner.glView != null) {
                  owner.glView.requestRender();
               }
            }

            return;
         }
         case 1: {
            MediaPlayer player = owner.mediaPlayer;
            // Pausing is skipped when nothing plays, and an IllegalStateException from a player in
            // the wrong state is ignored.
            if (player != null && player.isPlaying()) {
               try {
                  owner.mediaPlayer.pause();
               } catch (IllegalStateException ignored) {
               }
            }

            return;
         }
         default: {
            renderer = owner.renderer;
            if (renderer != null) {
               renderer.applyConfig(WallpaperFilterSettings.videoFilter.load(owner.service.getApplicationContext()));
            }

            owner.startPlayback((SurfaceTexture)null);
         }
      }
   }
}
