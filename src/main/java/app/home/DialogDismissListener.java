/*
 * One dismiss listener that releases whatever the kind selects. Kind 0 detaches a keyboard
 * controller and empties its shared slot. Kind 1 releases a time zone picker. Kind 2 runs a
 * loading dialog's callback. Kind 3 stops an executor. Kind 4 clears the static prime dialog
 * reference. Any other kind resets state on a VoiceAssistant activity.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.backup.LoadingDialog;
import app.color2.OrbitUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import orbit.timezone.TimeZonePicker;

import java.util.concurrent.ExecutorService;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DialogDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the kind 0 listener around the caller's one-element controller array.
     */
    public DialogDismissListener(OrbitKeyboardController[] arr, DeferredAction2 onDismiss) {
        kind = 0;
        target = arr;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        switch (this.kind) {
            case 0: {
                OrbitKeyboardController[] arr = (OrbitKeyboardController[]) target;
                OrbitKeyboardController.detach(arr[0]);
                // Emptying the slot means later readers of this same array see no controller.
                arr[0] = null;
                return;
            }
            case 1: {
                ((TimeZonePicker) target).release();
                return;
            }
            case 2: {
                ((LoadingDialog) target).onDismiss.run();
                return;
            }
            case 3: {
                ((ExecutorService) target).shutdownNow();
                return;
            }

            case 4: {
                // The reference is cleared only if it still points at this dialog, so a newer
                // prime dialog shown in the meantime is kept.
                if (OrbitUtils.primeDialog == ((Dialog) target))
                    OrbitUtils.primeDialog = null;
                return;
            }

            default: {
                VoiceAssistant activity = (VoiceAssistant) target;
                activity.dialog = null;
                // The notice is marked as seen before greeting, and greetOrPrompt is skipped once
                // the activity is finishing or a finish was requested.
                activity.getSharedPreferences("VoiceAssistantPrefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("lang_notice_seen", true).apply();
                if (!activity.isFinishing() && !activity.finishRequested) activity.greetOrPrompt();
                return;
            }
        }
    }
}
