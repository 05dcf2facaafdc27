/*
 * Runs one of two deferred tasks, chosen by kind, which the constructor used sets. Kind 0 prompts
 * the user about the default home app on a live, focused activity: it records one more ask and
 * schedules the next, then opens a dedicated activity on tablets or shows a dialog elsewhere. Kind
 * 1 passes a none-selection result to a fragment, and first broadcasts main-activity changes when
 * the flag is set.
 */
package app.backup;

import android.app.NotificationManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import app.launcher.recent.OrbitUtils;
import app.icons.IconBadge;
import app.pulse.controls.PrimeDialog;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.DefaultHomePromptActivity;
import zennotec.launcher.evviro.ui.fragments.StaticCallbacks;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

public final class DeferredAction2 implements Runnable {
    public final int kind;
    public final Context context;
    public final Object payload;
    public final boolean flag;

    public DeferredAction2(MainActivity activity, SharedPreferences prefs, boolean isTablet) {
        kind = 0;
        context = activity;
        payload = prefs;
        flag = isTablet;
    }

    public DeferredAction2(boolean wasNoneSelected, Context ctx, StaticCallbacks fragment) {
        kind = 1;
        flag = wasNoneSelected;
        context = ctx;
        payload = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
            // Cleared before any early return, so the shown flag never stays set after this run.
            AppUtils.homePromptShown = false;
            MainActivity activity = (MainActivity) context;
            // An activity that is finishing, destroyed or unfocused is skipped, and the ask count
            // is then left unchanged.
            if (activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus()) return;
            SharedPreferences prefs = (SharedPreferences) payload;
            if (!AppUtils.shouldShowHomePrompt(activity, prefs)) return;
            boolean isTablet = flag;
            int count = prefs.getInt("home_prompt_ask_count", 0);
            // The interval index is capped at 2, so every ask from the third on reuses the last
            // interval. Example: count 0 uses retryIntervalsMs[0] and stores 1, and count 5 uses
            // retryIntervalsMs[2] and stores 6.
            long nextDelay = AppUtils.retryIntervalsMs[Math.min(count, 2)];
            prefs.edit().putInt("home_prompt_ask_count", count + 1)
                    .putLong("home_prompt_next_ask_at", System.currentTimeMillis() + nextDelay)
                    .apply();
            if (isTablet)
            {
                activity.startActivity(new Intent(activity, DefaultHomePromptActivity.class));
            } else {
                AppUtils.logDefaultHomePrompt(activity, "return", "shown");

                PrimeDialog dialog = new PrimeDialog(activity);
                int titleId = 2131952224;
                dialog.setTitle(titleId);
                int msgId = 2131952223;
                dialog.setMessage(msgId);
                // The secondary button gets the activity task with code 0, and the confirm button
                // the task with code 1.
                ActivityTask neverAction = new ActivityTask(activity, 0);
                String text = activity.getString(2131952889);
                dialog.secondaryLabel = text;
                dialog.secondaryAction = neverAction;
                ActivityTask nowAction = new ActivityTask(activity, 1);
                int btnId = 2131953389;
                dialog.setConfirmAction(btnId, nowAction);
                dialog.buildDialog();
            }
            return;
            }
            case 1: {
                // The broadcast is sent before the fragment hears the result, and only when the
                // flag is true.
                if (flag) OrbitUtils.sendMainActivityChangesBroadcast(context);
                StaticCallbacks callbacks = (StaticCallbacks) payload;
                callbacks.fragment.onNoneResult(flag);
                return;
            }
        }
    }
}
