/*
 * Releases the MediaPlayer as soon as playback completes, freeing its resources.
 */
package app.color2;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
