/*
 * Delayed assistant steps, each of which acts only while sessionId still equals the requestId
 * captured at construction. Action 0 moves a session still in state 5 back to state 1. Action 1
 * shows the upsell dialog about text-to-speech unless the screen is finishing, paused or asked to
 * finish. Any other value reports the greeting utterance as done.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

import app.color2.OrbitUtils;

public final class VoiceAssistantTask2 implements Runnable {
    public final VoiceAssistant assistant;
    public final int requestId;
    public final int action;

    public VoiceAssistantTask2(VoiceAssistant voiceAssistant, int i, int i2) {
        this.action = i2;
        this.assistant = voiceAssistant;
        this.requestId = i;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                VoiceAssistant voiceAssistant = this.assistant;
                if (voiceAssistant.sessionId == this.requestId && voiceAssistant.listenState == 5) {
                    voiceAssistant.setListenState(1);
                }
                return;
            case 1:
                VoiceAssistant voiceAssistant2 = this.assistant;
                // The extra paused and finishRequested checks keep the dialog from opening over a
                // screen that is not in front or is about to close.
                if (voiceAssistant2.sessionId != this.requestId || voiceAssistant2.isFinishing() || voiceAssistant2.paused || voiceAssistant2.finishRequested) {
                    return;
                }
                OrbitUtils.showPrimeDialog(voiceAssistant2, R.string.tts_unavailable_prime_nudge);
                return;
            default:
                VoiceAssistant voiceAssistant3 = this.assistant;
                if (voiceAssistant3.sessionId == this.requestId && !voiceAssistant3.isFinishing()) {
                    voiceAssistant3.onUtteranceDone("utt_greet");
                }
                return;
        }
    }
}
