/*
 * Callbacks for the end of a purchase flow and for a chosen product with its feature name.
 */
package app.backup;

import com.android.billingclient.api.ProductDetails;

public interface PurchaseFlowListener {
    void onFinished();
    void onResult(ProductDetails item, String featureName);
}
