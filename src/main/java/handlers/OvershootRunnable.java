package handlers;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener by kind. Kind 29: the voice assistant's Cloud Function call failed. It is only
 * logged here; the user hears about it from the reply listener (AppDataHandler kind 12), which
 * sees the same failed task.
 */
public final class OvershootRunnable implements OnFailureListener {
    public final int kind;

    public OvershootRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("VoiceAssistant", "Cloud Function call failed (kind " + kind + ")", e);
    }
}
