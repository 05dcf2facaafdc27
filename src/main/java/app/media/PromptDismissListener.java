/*
 * Clears LocationPrompt.promptShowing whenever the dialog closes, so showPrompt may open another.
 */
package app.media;

import android.content.DialogInterface;

public final class PromptDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LocationPrompt.promptShowing = false;
    }
}
