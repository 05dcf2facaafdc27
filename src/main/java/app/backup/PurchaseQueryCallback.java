/*
 * Handles Play Billing purchase query results, with one instance for the one-time product query
 * and one for the subscription query. Each response reduces its list to a status code stored in
 * the shared PurchaseQueryState. The state's updateEntitlement acts only once both statuses are
 * known. After recording, the handler asks BillingManager to acknowledge each purchased item that
 * is not yet acknowledged.
 */
package app.backup;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseQueryCallback implements PurchasesResponseListener {
    /**
     * This is not a Billing response code; it selects which query this instance answers.
     */
    public final int responseCode;
    public final BillingManager billing;
    public final PurchaseQueryState state;

    public PurchaseQueryCallback(BillingManager billing, PurchaseQueryState state, int responseCode) {
        this.responseCode = responseCode;
        this.billing = billing;
        this.state = state;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        handlePurchaseQuery(billingResult, purchases);
    }

    // responseCode 0 handles the INAPP query response, any other value the SUBS one.
    // Purchase states: 1 = purchased, 2 = not purchased, 3 = query failed.
    public final void handlePurchaseQuery(BillingResult billingResult, List purchases) {
        List purchaseList = purchases;

        switch (this.responseCode) {
            case 0: {
                // ── INAPP query response ──────────────────────────────────────────────────
                BillingResult result = billingResult;
                BillingManager manager = this.billing;
                PurchaseQueryState state = this.state;

                // A null result, a null list, or a non-zero response code all count as failure (state
                // 3).
                if (result != null && result.getResponseCode() == 0 && purchaseList != null) {
                    // Without a purchased upgrade the state stays NOT_PURCHASED.
                    String productId = "orbit.prime.upgrade";

                    // The status stays 2 unless a purchased item lists the upgrade product; items
                    // in any other purchase state do not count.
                    int purchaseState = 2; // default: not purchased

                    // The loop stops at the first match, so one qualifying purchase is enough.
                    for (Object item : purchaseList) {
                        Purchase purchase = (Purchase) item;
                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            int found = 0;
                            for (Object product : purchase.getProducts()) {
                                // A purchase can carry several products, and any of them matching
                                // the id without regard to case is enough.
                                if (product != null && ((String) product).equalsIgnoreCase(productId)) {
                                    found = 1;
                                    break;
                                }
                            }

                            if (found != 0) {
                                purchaseState = 1;
                                break;
                            }
                        }
                    }

                    // Writing the status and evaluating the entitlement under one lock means only
                    // the response that completes the pair sees both statuses set, so the
                    // entitlement is not applied twice.
                    synchronized (state) {
                        state.inAppStatus = purchaseState;
                        state.updateEntitlement();
                    }

                    // Acknowledge any still-unacknowledged PURCHASED items.
                    for (Object item : purchaseList) {
                        Purchase purchase = (Purchase) item;
                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED /* PURCHASED */ && !purchase.isAcknowledged()) {
                            // Every purchased, unacknowledged item is acknowledged here, including
                            // items for other products, and this happens after the status is
                            // recorded.
                            manager.acknowledgePurchase(purchase);
                        }
                    }
                } else {
                    // Query failed — record the failure.
                    Log.w("BillingManager", "INAPP purchase query failed: " + (result != null ? result.getDebugMessage() : "null result"));
                    synchronized (state) {
                        // Recording 3 instead of leaving 0 lets updateEntitlement proceed. It
                        // enables the entitlement if the other query found a purchase and
                        // otherwise leaves the entitlement unchanged.
                        state.inAppStatus = 3;
                        state.updateEntitlement();
                    }
                }
                break;
            }
            default: {
                // ── SUBS query response ───────────────────────────────────────────────────
                BillingResult result = billingResult;
                BillingManager manager = this.billing;
                PurchaseQueryState state = this.state;

                if (result != null && result.getResponseCode() == 0 && purchaseList != null) {
                    String yearlyId = "orbit.yearly";
                    String monthlyId = "monthly_premium";
                    int purchaseState = 2; // default: not purchased

                    for (Object item : purchaseList) {
                        Purchase purchase = (Purchase) item;
                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            int found = 0;
                            for (Object product : purchase.getProducts()) {
                                // Either the yearly or the monthly subscription id counts as
                                // purchased, matched without regard to case.
                                if (product != null && (((String) product).equalsIgnoreCase(yearlyId) || ((String) product).equalsIgnoreCase(monthlyId))) {
                                    found = 1;
                                    break;
                                }
                            }

                            if (found != 0) {
                                purchaseState = 1;
                                break;
                            }
                        }
                    }

                    // This uses the same lock as the one-time branch, so whichever response
                    // arrives second sees both statuses set.
                    synchronized (state) {
                        state.subsStatus = purchaseState;
                        state.updateEntitlement();
                    }

                    // Purchased subscriptions that are not yet acknowledged are acknowledged the
                    // same way, whatever their product.
                    for (Object item : purchaseList) {
                        Purchase purchase = (Purchase) item;
                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            manager.acknowledgePurchase(purchase);
                        }
                    }
                } else {
                    // Query failed — record the failure.
                    Log.w("BillingManager", "SUBS purchase query failed: " + (result != null ? result.getDebugMessage() : "null result"));
                    synchronized (state) {
                        // A failed subscription query is recorded as 3, just like a failed
                        // one-time query.
                        state.subsStatus = 3;
                        state.updateEntitlement();
                    }
                }
            }
        }
    }

}
