/*
 * Delivers a delayed end-of-reply signal to the voice assistant, tagged "utt_reply" when the reply
 * should lead on automatically and "utt_reply_no_auto" otherwise, so onUtteranceDone can tell the
 * two apart.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

public final class DelayedReplyTask implements Runnable {
    public final VoiceAssistant assistant;
    public final int requestId;
    public final boolean speakAloud;

    public DelayedReplyTask(VoiceAssistant voiceAssistant, int i, boolean z) {
        this.assistant = voiceAssistant;
        this.requestId = i;
        this.speakAloud = z;
    }

    @Override
    public final void run() {
        VoiceAssistant voiceAssistant = this.assistant;
        // Ignore replies that belong to a superseded session.
        if (voiceAssistant.sessionId == this.requestId && !voiceAssistant.isFinishing()) {
            voiceAssistant.onUtteranceDone(this.speakAloud ? "utt_reply" : "utt_reply_no_auto");
        }
    }
}
