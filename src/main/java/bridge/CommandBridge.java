package bridge;

import app.voice.commands.AssistantCallback;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

/**
 * Runs a command that came back in a cloud reply against the assistant screen. The cloud reply's
 * own speech has already been spoken, so a command's confirmation is spoken without opening the
 * microphone again; everything else goes straight to the screen.
 */
public final class CommandBridge implements AssistantCallback {
    public final VoiceAssistant assistant;

    public CommandBridge(VoiceAssistant assistant) {
        this.assistant = assistant;
    }

    @Override
    public VoiceAssistant getAssistant() {
        return assistant;
    }

    @Override
    public void reply(String text) {
        assistant.speakReply(text, false);
    }

    @Override
    public void setMuted(boolean muted) {
        assistant.setMuted(muted);
    }

    @Override
    public void showCommands() {
        assistant.showCommands();
    }

    @Override
    public void showWeather(String location) {
        assistant.showWeather(location);
    }

    @Override
    public void dismiss() {
        assistant.dismiss();
    }
}
