/*
 * Click handler for the voice assistant's buttons, chosen by action number. 0 toggles mute, 1
 * replays the last reply, 2 toggles auto-listen, 3 shows help, 4 is the central core, and any
 * other value closes the screen. A core tap restarts the core view's pulse, then acts on
 * DragMode.actionFor(listenState). It either starts listening (asking for the microphone first if
 * needed), stops the recognizer, drops a pending request by bumping sessionId, or cuts off speech
 * and listens again.
 */
package app.evviro.callbacks;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.customs.AssistantCoreView;

import state.DragMode;

public final class VoiceAssistantClick implements View.OnClickListener {
    public final VoiceAssistant assistant;
    public final int action;

    public VoiceAssistantClick(VoiceAssistant voiceAssistant, int i) {
        this.action = i;
        this.assistant = voiceAssistant;
    }

    @Override
    public final void onClick(View view) {
        VoiceAssistant voiceAssistant = this.assistant;
        switch (this.action) {
            case 0:
                voiceAssistant.setMuted(!voiceAssistant.muted);
                return;
            case 1:
                // Nothing replays when lastReply is empty or listenState is 2.
                if (!TextUtils.isEmpty(voiceAssistant.lastReply) && voiceAssistant.listenState != 2) {
                    voiceAssistant.hapticTap();
                    voiceAssistant.speakReply(voiceAssistant.lastReply, false);
                    return;
                }
                return;
            case 2:
                voiceAssistant.autoListen = !voiceAssistant.autoListen;
                // The toggled value is saved under "auto_listen" in VoiceAssistantPrefs so it
                // survives restarts; apply writes it asynchronously.
                voiceAssistant.getSharedPreferences("VoiceAssistantPrefs", 0).edit().putBoolean("auto_listen", voiceAssistant.autoListen).apply();
                voiceAssistant.hapticTap();
                voiceAssistant.updateMuteUi();
                return;
            case 3:
                int i = VoiceAssistant.DEFAULT_FLAGS;
                voiceAssistant.hapticTap();
                voiceAssistant.showHelpDialog();
                return;
            case 4:
                int i2 = VoiceAssistant.DEFAULT_FLAGS;
                voiceAssistant.hapticTap();
                AssistantCoreView assistantCoreView = voiceAssistant.coreView;
                // Zeroing pulseProgress and resetting the start time, then invalidating, restarts
                // the pulse animation from the beginning on the next draw.
                assistantCoreView.pulseProgress = 0.0f;
                assistantCoreView.pulseStartTime = AnimationUtils.currentAnimationTimeMillis();
                assistantCoreView.invalidate();
                // What a tap on the core does depends on the current listening state.
                switch (DragMode.actionFor(voiceAssistant.listenState)) {
                    case 0:
                    case 4:
                        // A result of 0 is PERMISSION_GRANTED; otherwise the permission is
                        // requested with request code 100 and listening does not start yet.
                        if (ContextCompat.checkSelfPermission(voiceAssistant, "android.permission.RECORD_AUDIO") == 0) {
                            voiceAssistant.startListening();
                            return;
                        } else {
                            ActivityCompat.requestPermissions(voiceAssistant, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                            return;
                        }
                    case 1:
                        // Errors from stopListening are swallowed so that the state still moves to
                        // 3.
                        try {
                            SpeechRecognizer speechRecognizer = voiceAssistant.speechRecognizer;
                            if (speechRecognizer != null) {
                                speechRecognizer.stopListening();
                            }
                        } catch (Exception unused) {
                        }
                        voiceAssistant.setListenState(3);
                        return;
                    case 2:
                        // Bumping sessionId makes every pending DelayedReplyTask,
                        // GeminiResponseTask and VoiceAssistantTask2 that carries the old id drop
                        // its work, and the state returns to 1.
                        voiceAssistant.sessionId++;
                        voiceAssistant.setListenState(1);
                        return;
                    case 3:
                        // Speech is stopped before listening starts again.
                        voiceAssistant.stopSpeaking();
                        voiceAssistant.startListening();
                        return;
                    default:
                        return;
                }
            default:
                int i3 = VoiceAssistant.DEFAULT_FLAGS;
                voiceAssistant.finish();
                return;
        }
    }
}
