package app.voice.commands;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

/**
 * What VoiceCommands needs from the assistant screen while it handles a spoken command.
 */
public interface AssistantCallback {

    /** The assistant activity, also used as the context for launches. */
    VoiceAssistant getAssistant();

    /** Speaks and shows the reply. */
    void reply(String text);

    void setMuted(boolean muted);

    /** Shows the list of commands the assistant understands. */
    void showCommands();

    /** Looks up and shows the weather for a place; empty or "current" means here. */
    void showWeather(String location);

    /** Closes the assistant once the current reply has been spoken. */
    void dismiss();
}
