package app.backup;

import android.util.Log;

/**
 * Collects the INAPP and SUBS query outcomes and decides the entitlement only once both are
 * non-zero.
 */
public final class PurchaseQueryState {
    public final BillingManager billing;
    public final LoadingDialog dialog;
    public volatile int subsStatus;  // 0=unknown 1=purchased 2=not_purchased 3=failed
    public volatile int inAppStatus; // same encoding

    public PurchaseQueryState(BillingManager billing, LoadingDialog dialog) {
         this.billing = billing;
         this.dialog = dialog;
        this.inAppStatus = 0;
         this.subsStatus = 0;
    }

    public final void updateEntitlement() {
        // Only act once BOTH queries have completed.
        if (inAppStatus == 0 || subsStatus == 0) {
            return;
        }

        // Either query found a purchase: enable the entitlement.
        if (inAppStatus == 1
                || subsStatus == 1) {
            billing.runOnMainThread(new EntitlementRunnable(this, dialog, 0));

            return;
        }

        // Neither query found a purchase: disable the entitlement.
        final boolean queryFailed = (inAppStatus == 3 || subsStatus == 3);
        if (!queryFailed) {
            billing.runOnMainThread(new EntitlementRunnable(this, dialog, 1));

            return;
        }

        // A query failed: leave the entitlement unchanged.
        Log.w("BillingManager", "Purchase query failed (inApp=" + inAppStatus + ", sub=" + subsStatus + ") – leaving entitlement unchanged");

        final BillingManager billingManager = this.billing;
        final LoadingDialog loadingHandler = this.dialog;

        if (loadingHandler != null) {
            // With no dialog, a failed query changes nothing visible.
            billingManager.runOnMainThread(new StatusRunnable(loadingHandler, "Google Play did not answer"));
        }
    }
}
