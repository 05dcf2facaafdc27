/*
 * Forwards text-to-speech progress to the voice assistant: completion and errors each post an
 * UtteranceTask with the utterance id to the UI thread, and start events are ignored.
 */
package app.evviro.callbacks;

import android.speech.tts.UtteranceProgressListener;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

public final class UtteranceCallback extends UtteranceProgressListener {
    public final VoiceAssistant assistant;

    public UtteranceCallback(VoiceAssistant voiceAssistant) {
        this.assistant = voiceAssistant;
    }

    @Override
    public final void onDone(String str) {
        UtteranceTask r = new UtteranceTask(this, str, 1);
        assistant.runOnUiThread(r);
    }

    @Override
    public final void onError(String str) {
        UtteranceTask r = new UtteranceTask(this, str, 0);
        assistant.runOnUiThread(r);
    }

    @Override
    public final void onStart(String str) {
    }
}
