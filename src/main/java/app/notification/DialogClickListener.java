/*
 * Dialog button listener that marks a NotificationViewModel dismissed. It reaches the view model
 * through a weak reference when built from the view model (kind 0), or through the builder's
 * viewModel field otherwise (kind 1).
 */
package app.notification;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(NotificationViewModel viewModel) {
        this.kind = 0;
        this.target = new WeakReference<>(viewModel);
    }

    public DialogClickListener(AlertDialogBuilder builder) {
        this.kind = 1;
        this.target = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not read, so every button dismisses.
        switch (this.kind) {
            case 0:
                WeakReference ref = (WeakReference) this.target;
                // If the view model has been garbage collected, the click does nothing.
                if (ref.get() != null) {
                    ((NotificationViewModel) ref.get()).setDismissed(true);
                    return;
                }
                return;
            default:
                ((AlertDialogBuilder) this.target).viewModel.setDismissed(true);
        }
    }
}
