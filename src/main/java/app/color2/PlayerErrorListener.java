/*
 * Handles MediaPlayer errors by mode: mode 0 releases the player, and any other mode logs the what
 * and extra codes. Both return true, marking the error as handled so the completion listener is
 * not called.
 */
package app.color2;

import android.media.MediaPlayer;
import android.util.Log;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int mode;

    public PlayerErrorListener(int i) {
        this.mode = i;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.mode) {
            case 0:
                mediaPlayer.release();
                return true;
            default:
                Log.e("LiveWallService", "MediaPlayer error " + i + "/" + i2);
                return true;
        }
    }
}
