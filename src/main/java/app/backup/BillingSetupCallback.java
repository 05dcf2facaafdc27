package app.backup;

import java.util.ArrayList;

/**
 * Reacts only to the setup result. Connection changes are ignored.
 */
public final class BillingSetupCallback implements BillingConnectionListener {
    public final BillingConnectionListener[] listeners;
    public final LoadingDialog dialog;
    public final BillingManager billing;

    /**
     * @param billing   the owning BillingManager
     * @param listeners single-element array holding this listener's registration
     * @param dialog    optional progress dialog
     */
    public BillingSetupCallback(BillingManager billing, BillingConnectionListener[] listeners, LoadingDialog dialog) {
        this.billing = billing;
        this.listeners = listeners;
        this.dialog = dialog;
    }

    @Override
    public final void onServiceConnected() {
    }

    @Override
    public final void onServiceDisconnected() {
    }

    @Override
    public final void onSetupResult(boolean isSuccessful) {
        // listeners[0] must hold this registration before it fires, so it can leave the manager's
        // pending queue first.
        BillingConnectionListener firedListener = listeners[0];
        ((ArrayList) billing.fallback).remove(firedListener);

        LoadingDialog loadingHandler = dialog;
        BillingManager billingManager = billing;

        if (isSuccessful) {
            // On success both purchase queries start, and they report to the same dialog.
            billingManager.queryAllPurchases(loadingHandler);
        } else if (loadingHandler != null) {
            // Only report failure when a progress dialog is present.
            billingManager.runOnMainThread(new StatusRunnable(loadingHandler, "Could not connect to Google Play"));
        }
    }

}
