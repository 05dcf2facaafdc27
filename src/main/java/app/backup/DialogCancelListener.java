package app.backup;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog ends it: no result or progress message is shown afterwards.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final LoadingDialog loading;

    public DialogCancelListener(int kind, LoadingDialog loading) {
        this.loading = loading;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loading._finishing = true;
        loading.handler.removeCallbacksAndMessages(null);
    }
}
