package app.backup;

import app.billing.BillingProductDetails;

/**
 * onFinished ends the flow whatever the outcome.
 */
public interface PurchaseFlowListener {
    void onFinished();
    void onResult(BillingProductDetails item, String featureName);
}
