package app.assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.launcher.recent.IconViewHolder;
import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;

/**
 * Kind picks what a tap does, and target must be the type that kind casts to. Kind 2 is the
 * launcher's own row of the voice-assistant picker (target: the preferences); kind 3 is an icon
 * of the icon pack browser (target: its IconViewHolder).
 */
public final class AssistantClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AssistantClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                // The launcher package is also the default the picker reads, and it needs no
                // class.
                ((SharedPreferences) target).edit()
                        .putString("pref_voice_assistant_pkg", "zennotec.launcher.evviro")
                        .remove("pref_voice_assistant_cls")
                        .apply();
                PopupMenuHelper.hideMenu();
                break;
            default:
                // The tapped icon goes back to the icon editor, which asked for it with
                // startActivityForResult and reads the "pack" and "drawable" extras.
                IconViewHolder holder = (IconViewHolder) target;
                ShowAllIcons activity = (ShowAllIcons) holder.owner.data;
                Intent result = new Intent();
                result.putExtra("pack", ShowAllIcons.packageName);
                result.putExtra("drawable", holder.title);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
        }
    }
}
