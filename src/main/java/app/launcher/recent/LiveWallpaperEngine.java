/*
 * Plays a muted video from LiveWallService into a SurfaceTexture supplied by VideoFilterRenderer,
 * and redraws the GL view only when a frame arrives. Playback runs as clips: each resume seeks to
 * the start, and stopTask pauses the player after playDurationMs unless that value selects
 * looping. Visibility changes pause or restart the clip, while a watched filter-settings file and
 * a "wallpaper_refresh" broadcast bring in new settings. Player work goes through the main-looper
 * handler, including the texture from onSurfaceTextureReady.
 */
package app.launcher.recent;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.aurora.VideoFilterRenderer;
import app.aurora.VideoFrameListener;
import app.aurora.WallpaperEngineBase;
import app.backup.FileWatchRegistration;
import app.color2.PlayerErrorListener;
import app.orbit.callbacks.AppBroadcastReceiver;
import app.evviro.callbacks.UiTaskRunnable;
import zennotec.launcher.evviro.ui.customs.LiveWallService;
import teldaren.showcase.PreparedListener;
import app.wallpaper.WallpaperFilterSettings;
import callbacks.SwitchedTask;

public final class LiveWallpaperEngine extends WallpaperEngineBase implements VideoFrameListener {
   public final LiveWallService service;
   public final Handler handler = new Handler(Looper.getMainLooper());
   public VideoFilterRenderer renderer;
   public MediaPlayer mediaPlayer;
   public SurfaceTexture surfaceTexture;
   public boolean prepared;
   /**
    * Set when the wallpaper turns visible before the player is prepared; cleared when the clip
    * restarts or the wallpaper hides.
    */
   public boolean resumeOnVisible;
   /**
    * Clip length in ms, reread from configuredPlayMs on every startPlayback. -2 loops, and 0 or
    * less sets no pause timer.
    */
   public long playDurationMs = 5000L;
   public BroadcastReceiver configReceiver;
   public AppBroadcastReceiver refreshReceiver;
   public FileWatchRegistration observer;
   public final PlayerTask stopTask = new PlayerTask(this, 1);

   public LiveWallpaperEngine(LiveWallService service) {
      super(service);
      this.service = service;
   }

   public final void releasePlayer() {
      // The pending pause is cancelled first. Stop and release sit in separate try blocks, so a
      // stop that throws on a player in the wrong state still lets release run.
      this.handler.removeCallbacks(this.stopTask);
      this.prepared = false;
      MediaPlayer player = this.mediaPlayer;
      if (player != null) {
         try {
            player.stop();
         } catch (Exception ignored) {
         }

         try {
            this.mediaPlayer.release();
         } catch (Exception ignored) {
         }

         this.mediaPlayer = null;
      }
   }

   public final void startPlayback(SurfaceTexture texture) {
      // A null texture keeps the stored one, which lets PlayerTask restart playback without a new
      // texture. Any old player is released before a new one is built.
      if (texture != null) {
         this.surfaceTexture = texture;
      }

      this.releasePlayer();
      if (this.surfaceTexture != null) {
         this.prepared = false;
         this.mediaPlayer = new MediaPlayer();
         Surface surface = new Surface(this.surfaceTexture);
         this.mediaPlayer.setSurface(surface);
         surface.release();
         LiveWallService service = this.service;
         this.playDurationMs = LiveWallService.configuredPlayMs(service.getApplicationContext());

         try {
            this.mediaPlayer.setDataSource(String.valueOf(Uri.parse(service.resolveVideoPath())));
            MediaPlayer player = this.mediaPlayer;
            boolean looping;
            // -2 means loop forever
            if (this.playDurationMs == -2L) {
               looping = true;
            } else {
               looping = false;
            }

            player.setLooping(looping);
            this.mediaPlayer.setVolume(0.0F, 0.0F);
            this.mediaPlayer.setOnPreparedListener(new PreparedListener(3, this));
            this.mediaPlayer.setOnErrorListener(new PlayerErrorListener(1));
            // Preparation is asynchronous: prepared is false here, and resumePlayback does nothing
            // while it stays false.
            this.mediaPlayer.prepareAsync();
         } catch (Exception e) {
            Log.e("LiveWallService", "could not start playback", e);
            // A setup failure, e.g. a path the player can't open, is logged and the half-built
            // player released.
            this.releasePlayer();
         }

      }
   }

   public final void resumePlayback() {
      MediaPlayer player = this.mediaPlayer;
      if (player != null && this.prepared) {
         try {
            player.seekTo(0);
            this.mediaPlayer.start();
         } catch (IllegalStateException e) {
            // When the player rejects seek or start, no pause timer is scheduled.
            return;
         }

         this.handler.removeCallbacks(this.stopTask);
         long duration = this.playDurationMs;
         // Example: 5000 ms pauses the clip five seconds after it starts, while -2 and other
         // non-positive values leave it running.
         if (duration > 0L) {
            this.handler.postDelayed(this.stopTask, duration);
         }

      }
   }

   @Override
   public final void onSurfaceTextureReady(SurfaceTexture texture) {
      this.handler.post(new UiTaskRunnable(this, 16, texture));
   }

   @Override
   public final void onFrameReady() {
      // Render mode 0, set in onCreate, is RENDERMODE_WHEN_DIRTY, so each decoded frame must
      // request its own draw.
      if (this.glView != null) {
         this.glView.requestRender();
      }

   }

   @Override
   public final void onCreate(SurfaceHolder holder) {
      super.onCreate(holder);
      this.glView.setEGLContextClientVersion(2);
      LiveWallService service = this.service;
      this.renderer = new VideoFilterRenderer(service, this);
      this.glView.setRenderer(this.renderer);
      this.rendererSet = true;
      this.glView.setPreserveEGLContextOnPause(true);
      this.glView.setRenderMode(0);
      this.configReceiver = service.registerVolumeReceiver(new SwitchedTask(16, this));
      IntentFilter filter = new IntentFilter("wallpaper_refresh");
      this.refreshReceiver = new AppBroadcastReceiver(17, this);
      // Flag 4, used from API 33, is RECEIVER_NOT_EXPORTED, so other apps can't reach this
      // receiver.
      if (Build.VERSION.SDK_INT >= 33) {
         service.registerReceiver(this.refreshReceiver, filter, 4);
      } else {
         service.registerReceiver(this.refreshReceiver, filter);
      }

      // Edits to the filter settings file run PlayerTask mode 0, which reloads the filter and
      // redraws without restarting playback.
      this.observer = new FileWatchRegistration(service.getApplicationContext(), WallpaperFilterSettings.videoFilter.fileName, new PlayerTask(this, 0));
      this.observer.startWatching();
   }

   @Override
   public final void onDestroy() {
      this.releasePlayer();
      FileWatchRegistration observer = this.observer;
      if (observer != null) {
         observer.stopWatching();
      }

      BroadcastReceiver configReceiver = this.configReceiver;
      LiveWallService service = this.service;
      if (configReceiver != null) {
         try {
            service.unregisterReceiver(configReceiver);
         } catch (Exception ignored) {
         }
      }

      AppBroadcastReceiver refreshReceiver = this.refreshReceiver;
      if (refreshReceiver != null) {
         try {
            service.unregisterReceiver(refreshReceiver);
         } catch (Exception ignored) {
         }
      }

      VideoFilterRenderer renderer = this.renderer;
      if (renderer != null) {
         SurfaceTexture texture = renderer.surfaceTexture;
         // The frame listener is detached before release so no frame callback reaches a freed
         // texture, and the field is nulled afterwards.
         if (texture != null) {
            try {
               texture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener)null);
               renderer.surfaceTexture.release();
            } catch (Exception ignored) {
            }

            renderer.surfaceTexture = null;
         }
      }

      super.onDestroy();
   }

   @Override
   public final void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);
      if (visible) {
         VideoFilterRenderer renderer = this.renderer;
         if (renderer != null) {
            renderer.applyConfig(WallpaperFilterSettings.videoFilter.load(this.service.getApplicationContext()));
         }
      }

      // No player: only remember visibility. Visible and prepared: restart the clip. Visible while
      // preparing: set resumeOnVisible. Hidden: cancel the pending pause and pause now.
      if (this.mediaPlayer == null) {
         this.resumeOnVisible = visible;
      } else if (visible) {
         if (this.prepared) {
            this.resumeOnVisible = false;
            this.resumePlayback();
         } else {
            this.resumeOnVisible = true;
         }
      } else {
         this.resumeOnVisible = false;
         this.handler.removeCallbacks(this.stopTask);
         if (this.mediaPlayer.isPlaying()) {
            try {
               this.mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
         }
      }

   }
}
