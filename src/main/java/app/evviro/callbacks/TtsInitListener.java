/*
 * Receives the text-to-speech init status for the voice assistant, using the engine held in slot 0
 * of the shared array. If the activity is finishing or destroyed, the engine is shut down and
 * nothing else happens. On success, setup continues on a new "tts-setup" thread. On failure,
 * ttsReady is cleared and a pending greeting is handed to VoiceAssistantTask action 1 on the UI
 * thread.
 */
package app.evviro.callbacks;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final VoiceAssistant assistant;
    public final TextToSpeech[] engines;

    public TtsInitListener(VoiceAssistant voiceAssistant, TextToSpeech[] textToSpeechArr) {
        this.assistant = voiceAssistant;
        this.engines = textToSpeechArr;
    }

    @Override
    public final void onInit(int i) {
        VoiceAssistant voiceAssistant = this.assistant;
        TextToSpeech[] textToSpeechArr = this.engines;
        int i2 = VoiceAssistant.DEFAULT_FLAGS;
        TextToSpeech textToSpeech = textToSpeechArr[0];
        if (voiceAssistant.isFinishing() || voiceAssistant.isDestroyed()) {
            if (textToSpeech != null) {
                try {
                    textToSpeech.shutdown();
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            return;
        }
        // Status 0 is TextToSpeech.SUCCESS; a null engine is treated the same as a failed init.
        if (i == 0 && textToSpeech != null) {
            new Thread(new UiTaskRunnable(voiceAssistant, 8, textToSpeech), "tts-setup").start();
        } else {
            Log.e("VoiceAssistant", "TTS init failed");
            voiceAssistant.ttsReady = false;
            if (voiceAssistant.pendingGreeting) {
                voiceAssistant.runOnUiThread(new VoiceAssistantTask(voiceAssistant, 1));
            }
        }
    }
}
