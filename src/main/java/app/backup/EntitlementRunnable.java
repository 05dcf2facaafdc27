/*
 * Applies the combined purchase outcome on the main thread. selectedTab 0 turns the prime flag on,
 * and any other value turns it off. When a LoadingDialog is attached, it shows result 1 or 2 with
 * a matching message; without one, only the flag changes.
 */
package app.backup;

import android.content.Context;

import app.color2.OrbitUtils;

public final class EntitlementRunnable
implements Runnable {
    public final LoadingDialog holder;
    public final int selectedTab;
    public final PurchaseQueryState state;

    public EntitlementRunnable(PurchaseQueryState purchaseQueryState, LoadingDialog loadingDialog, int n) {
        this.selectedTab = n;
        this.state = purchaseQueryState;
        this.holder = loadingDialog;
    }

    @Override
    public final void run() {
        switch (this.selectedTab) {
            case 0: {
                OrbitUtils.setOrbitPrime((Context)state.billing.mask, true);
                LoadingDialog loadingDialog = this.holder;
                if (loadingDialog == null) break;
                // showResult ignores calls after the first, so only the first outcome for this
                // dialog is shown.
                loadingDialog.showResult(1, 2131953335);
                break;
            }
            default: {
                BillingManager billing = state.billing;
                OrbitUtils.isTopWidgetAllowed((Context)billing.mask);
                OrbitUtils.setOrbitPrime((Context)billing.mask, false);
                LoadingDialog loadingDialog = this.holder;
                if (loadingDialog == null) break;
                loadingDialog.showResult(2, 2131953336);
            }
        }
    }
}
