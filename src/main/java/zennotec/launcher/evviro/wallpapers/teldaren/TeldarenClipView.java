/*
 * Layers a TextureView over a center-cropped ImageView so a muted, looping MediaPlayer clip covers
 * the still once its first frame renders. startPlayback creates a player only when active is true,
 * source is set, the texture's Surface exists and no player is running; it is called from the
 * surface callback and by the owning screen, and whichever call comes last with all conditions met
 * creates the player. releasePlayer hides the video and frees the player, and runs on detach, on
 * surface destruction, on player errors and when callers invoke it, so the still shows whenever no
 * clip is playing.
 */
package zennotec.launcher.evviro.wallpapers.teldaren;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a still image with an optional muted, looping video clip on
 * top of it. The player only exists while the view is active and its
 * surface is available; the video fades in once it renders.
 */
public final class TeldarenClipView extends FrameLayout
        implements TextureView.SurfaceTextureListener {
    public static final int DEFAULT_KIND = 0;

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextureView textureView;
    @Nullable
    public String source;
    @Nullable
    public Surface surface;
    @Nullable
    public MediaPlayer player;
    /**
     * Zero until the player reports its size; updateTransform does nothing while either dimension
     * is zero.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Set by the owning screen; startPlayback refuses to create a player while this is false.
     */
    public boolean active;

    public TeldarenClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView = new TextureView(context);
        // Starts fully transparent so the still shows until the info listener fades the video in.
        textureView.setAlpha(0f);
        textureView.setSurfaceTextureListener(this);
        // Added after the thumbnail, so it draws on top of it.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing here keeps a player from outliving the view once it leaves the window.
        releasePlayer();
        super.onDetachedFromWindow();
    }

    // region Surface lifecycle

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        // The Surface wraps the texture and is what the player renders into; calling startPlayback
        // here covers the case where the view was activated before the texture existed.
        surface = new Surface(texture);
        updateTransform();
        startPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        // The player is released before the surface so it never renders into a freed surface;
        // returning true lets the TextureView release the SurfaceTexture itself.
        releasePlayer();
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }

    /**
     * Keeps the video filling the tile (CENTER_CROP for a TextureView,
     * which has no scale types of its own).
     */
    public void updateTransform() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) return;
        // A TextureView stretches its content to the view, so the matrix rescales from view size
        // to the cropped size. Example: view 1080x1920, video 1920x1080 gives scales 0.5625 and
        // about 1.778; the larger wins, scaled size is about 3413x1920, so x is scaled about 3.16
        // and y by 1.0 around the center, cropping the sides.
        float scale = Math.max(
                viewWidth / (float) videoWidth,
                viewHeight / (float) videoHeight);
        float scaledWidth = scale * videoWidth;
        float scaledHeight = scale * videoHeight;
        var matrix = new Matrix();
        matrix.setScale(scaledWidth / viewWidth, scaledHeight / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    // endregion

    // region Player lifecycle

    public void startPlayback() {
        // The player != null check stops the surface callback and the owner's call from creating a
        // second player.
        if (!active || source == null || surface == null || player != null) return;
        var mediaPlayer = new MediaPlayer();
        // Stored before setup so the listeners can compare against it and releasePlayer can free
        // it even if a setup call throws.
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mediaPlayer.setDataSource(source);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            // Both channels at zero keep the clip silent.
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setOnPreparedListener(mp -> {
                // A player released or replaced while it was preparing is ignored, so a stale
                // prepare never starts playback.
                if (player != mp) return;
                mp.start();
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                // Recomputes the crop as soon as the dimensions are first known or change.
                updateTransform();
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                // Reveal only on the first rendered frame, so the still
                // never gives way to an empty surface.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    textureView.animate().alpha(1f).setDuration(350).start();
                }
                return false;
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // A clip that fails leaves the still in place.
                releasePlayer();
                return true;
            });
            // Prepares without blocking the UI thread; playback begins in the prepared listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("TeldarenClipView", "clip could not start", e);
            releasePlayer();
        }
    }

    public void releasePlayer() {
        var mediaPlayer = player;
        // Cleared first so the prepared listener treats this player as stale and startPlayback may
        // create a fresh one.
        player = null;
        // Cancelling the fade stops a running animation from raising alpha back to 1 after it is
        // reset.
        textureView.animate().cancel();
        textureView.setAlpha(0f);
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.release();
        } catch (Exception ignored) {
            // Already spent—nothing left to free.
        }
    }

    // endregion
}
