/*
 * Click handler for the icon-style chooser, with the selection kept in the activity's
 * selectedStyle field. Action 1 sets it to "ORIGINAL" and any other non-zero value sets it to
 * "ORBIT", each followed by a preview refresh. Action 0 commits whatever selectedStyle holds at
 * that moment, so preview taps must come before it.
 */
package app.evviro.callbacks;

import android.content.Intent;
import android.view.View;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;

import app.helpers.AppHelper;

public final class IconStyleChooserClick implements View.OnClickListener {
    public final IconStyleChooserActivity activity;
    public final int action;

    public IconStyleChooserClick(IconStyleChooserActivity iconStyleChooserActivity, int i) {
        this.action = i;
        this.activity = iconStyleChooserActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                IconStyleChooserActivity iconStyleChooserActivity = this.activity;
                // Any style other than "ORBIT" is logged as "system" and applies the default icon
                // set, so "ORIGINAL" maps to system icons.
                iconStyleChooserActivity.logIconChoice(iconStyleChooserActivity.selectedStyle.equals("ORBIT") ? "orbit" : "system", "continue");
                AppHelper.applyIconPack(this.activity, this.activity.selectedStyle.equals("ORBIT") ? "orbit_pack" : "default_app");
                // The choice is recorded before MainActivity is started, and this screen finishes
                // afterwards, removing it from the task.
                MainActivity.markIconStyleChosen(this.activity);
                this.activity.startActivity(new Intent(this.activity, MainActivity.class).addFlags(335577088));
                this.activity.finish();
                return;
            case 1:
                IconStyleChooserActivity iconStyleChooserActivity2 = this.activity;
                iconStyleChooserActivity2.selectedStyle = "ORIGINAL";
                iconStyleChooserActivity2.updatePreviews();
                return;
            default:
                IconStyleChooserActivity iconStyleChooserActivity3 = this.activity;
                iconStyleChooserActivity3.selectedStyle = "ORBIT";
                iconStyleChooserActivity3.updatePreviews();
                return;
        }
    }
}
