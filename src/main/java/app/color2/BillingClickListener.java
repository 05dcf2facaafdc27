/*
 * Handles clicks on the billing page, choosing behavior by action: closing the page, running
 * BillingPageTask action 4 behind a loading step, selecting a plan, retrying the billing
 * connection, or starting a purchase. The purchase path picks product details by
 * page.yearlySelected, logs the click, builds billing flow params and launches them on the page's
 * BillingClient. Each failure it detects on that path is reported through notifyListenersFailed.
 */
package app.color2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.backup.AppUtils;
import app.backup.BillingManager;
import app.icons.TaggedHolder;
import app.media.MediaTrimUtils;
import zennotec.launcher.evviro.ui.NewBillingPage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;


import java.util.ArrayList;
import java.util.Collections;

/** Click listener for the billing page's buttons, selected by {@code action}. */
public final class BillingClickListener implements View.OnClickListener {
    public final int action;
    public final NewBillingPage page;

    public BillingClickListener(NewBillingPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        NewBillingPage page = this.page;
        switch (action) {
            case 0:
                page.finish();
            break;
            case 1:
                // BillingPageTask action 4 falls to its default branch, which opens MainActivity
                // and finishes the page if it is still alive.
                AppUtils.showLoadingThenRun(page, new BillingPageTask(page, 4));
            break;
            case 2:
                page.selectPlan(true);
            break;
            case 3:
                page.selectPlan(false);
            break;
            case 4:
                // Retry: the progress bar replaces the retry text and plan cards while
                // connectClient runs again.
                page.progressBar.setVisibility(View.VISIBLE);
                page.retryText.setVisibility(View.GONE);
                page.loadingContainer.setVisibility(View.GONE);
                if (page.billingManager != null) {
                    page.billingManager.connectClient();
                }
            break;
            default:
                // The yearly flag selects the one-time product; otherwise the subscription product
                // is bought.
                ProductDetails pd = page.yearlySelected
                        ? page.primaryProductDetails
                        : page.secondaryProductDetails;
                String productType = page.yearlySelected ? "one_time" : "subscription";
                // With no billing manager or no product details the click does nothing, not even
                // logging.
                if (page.billingManager != null && pd != null) {
                    Bundle clickBundle = new Bundle();
                    // For example, a subscription click logs billing_page_click =
                    // "subscription_button".
                    clickBundle.putString("billing_page_click", productType + "_button");
                    page.analytics.logEvent("billing_page", clickBundle);
                    BillingManager bm = page.billingManager;
                    // Launching needs bm.gloss true and a non-null bm.inset, which is cast to the
                    // BillingClient; otherwise listeners get a "Billing not ready" failure.
                    if (bm.gloss && bm.inset != null) {
                        try {
                            BillingFlowParams.ProductDetailsParams.Builder pdpBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                            pdpBuilder.setProductDetails(pd);
                            // A one-time product's offer token is taken from its details when the
                            // params are built. A subscription offer token is set below.
                            if (pd.getSubscriptionOfferDetails() != null && !pd.getSubscriptionOfferDetails().isEmpty()) {
                                ProductDetails.SubscriptionOfferDetails offer = BillingManager.selectYearlyOffer(pd);
                                if (offer != null && offer.getOfferToken() != null) {
                                    pdpBuilder.setOfferToken(offer.getOfferToken());
                                } else {
                                    // A subscription without a usable offer token is reported and
                                    // no flow is launched.
                                    bm.notifyListenersFailed(-1, "No purchasable offer for " + pd.getProductId());
                                    return;
                                }
                            }
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(pdpBuilder.build()))
                                    .build();
                            ((BillingClient) bm.inset).launchBillingFlow(page, flowParams);
                        } catch (Exception e) {
                            // Any exception while building params or launching is reported with
                            // its message and the page stays open.
                            Log.e("BillingManager", "launchBillingFlow error", e);
                            bm.notifyListenersFailed(-1, e.getMessage());
                        }
                    } else {
                        bm.notifyListenersFailed(-1, "Billing not ready");
                    }
                }
        }
    }
}
