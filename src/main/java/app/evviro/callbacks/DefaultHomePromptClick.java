/*
 * Handles the two buttons of the first-run prompt about making this launcher the default home app.
 * Action 0 accepts and any other value defers; both log the choice under the "first_run" source.
 */
package app.evviro.callbacks;

import android.view.View;

import zennotec.launcher.evviro.ui.activities.DefaultHomePromptActivity;

import app.backup.AppUtils;

public final class DefaultHomePromptClick implements View.OnClickListener {
    public final DefaultHomePromptActivity activity;
    public final int action;

    public DefaultHomePromptClick(DefaultHomePromptActivity defaultHomePromptActivity, int i) {
        this.action = i;
        this.activity = defaultHomePromptActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                DefaultHomePromptActivity defaultHomePromptActivity = this.activity;
                // The flag is set before the handoff call, so it is already on when the activity
                // next resumes.
                defaultHomePromptActivity.checkOnResume = true;
                AppUtils.logDefaultHomePrompt(defaultHomePromptActivity, "first_run", "accepted");
                AppUtils.onHomePromptCtaTapped(this.activity);
                return;
            default:
                int i = DefaultHomePromptActivity.ZERO;
                AppUtils.logDefaultHomePrompt(this.activity, "first_run", "later");
                // Choosing later only logs and closes the prompt; no other state changes.
                this.activity.finish();
                return;
        }
    }
}
