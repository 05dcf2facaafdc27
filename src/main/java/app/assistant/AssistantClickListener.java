package app.assistant;

import android.content.SharedPreferences;
import android.view.View;

import app.launcher.recent.PopupMenuHelper;

/**
 * The launcher's own row of the voice-assistant picker (kind 2): makes the launcher the assistant
 * again and closes the menu.
 */
public final class AssistantClickListener implements View.OnClickListener {
    public final int kind;
    public final SharedPreferences prefs;

    public AssistantClickListener(int kind, SharedPreferences prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        // The launcher package is also the default the picker reads, and it needs no class.
        prefs.edit()
                .putString("pref_voice_assistant_pkg", "zennotec.launcher.evviro")
                .remove("pref_voice_assistant_cls")
                .apply();
        PopupMenuHelper.hideMenu();
    }
}
