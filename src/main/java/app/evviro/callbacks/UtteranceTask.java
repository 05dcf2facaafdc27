/*
 * Runs on the UI thread for UtteranceCallback and passes the utterance id to the assistant's
 * onUtteranceDone. Action 0 comes from onError and 1 from onDone, but both branches make the same
 * call, so an error ends an utterance just as completion does.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

public final class UtteranceTask implements Runnable {
    public final UtteranceCallback owner;
    public final String utteranceId;
    public final int action;

    public UtteranceTask(UtteranceCallback utteranceCallback, String str, int i) {
        this.action = i;
        this.owner = utteranceCallback;
        this.utteranceId = str;
    }

    @Override
    public final void run() {
        String str = this.utteranceId;
        UtteranceCallback utteranceCallback = this.owner;
        switch (this.action) {
            case 0:
                int i = VoiceAssistant.DEFAULT_FLAGS;
                utteranceCallback.assistant.onUtteranceDone(str);
                return;
            default:
                int i2 = VoiceAssistant.DEFAULT_FLAGS;
                utteranceCallback.assistant.onUtteranceDone(str);
                return;
        }
    }
}
