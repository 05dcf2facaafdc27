/*
 * Runs one of the billing page's steps chosen by action: show an unavailable message, grant
 * premium and go home, fill in the plan cards once product details are known, react to billing
 * becoming ready, or go home. Steps 2, 3 and the default first check that the page is neither
 * finishing nor destroyed, since they may run after it closes. Step 3 sets page.purchaseStarted
 * before launching the purchase flow, so later runs of that step launch it at most once.
 */
package app.color2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.backup.AppUtils;
import app.backup.BillingManager;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Currency;

/** One of the billing page's actions, selected by {@code action}. */
public final class BillingPageTask implements Runnable {
    public final int action;
    public final NewBillingPage page;

    public BillingPageTask(NewBillingPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void run() {
        // Both stay null unless step 3 reads remote config or step 2 formats a monthly price.
        FirebaseRemoteConfig remoteConfig = null;
        String savings = null;
        switch (action) {
            case 0:
                Toast.makeText(page.self, page.getString(R.string.billing_page_unavailable), Toast.LENGTH_SHORT).show();
            break;
            case 1:
                // Marks premium as owned and sets showPrimeWelcome before MainActivity starts,
                // then closes the billing page.
                OrbitUtils.setOrbitPrime(page.self, true);
                OrbitUtils.showPrimeWelcome = true;
                page.startActivity(new Intent(page, MainActivity.class));
                page.finish();
            break;
            case 2:
                if (!page.isFinishing() && !page.isDestroyed()) {
                    page.progressBar.setVisibility(View.GONE);

                    boolean hasData = page.primaryProductDetails != null;
                    boolean hasSub = page.secondaryProductDetails != null;

                    // With neither product loaded the page shows its error state instead of empty
                    // cards.
                    if (!hasData && !hasSub) {
                        page.showLoadError();
                    } else {
                        page.retryText.setVisibility(View.GONE);
                        page.loadingContainer.setVisibility(View.VISIBLE);
                        // Each card is shown only when its product details exist.
                        page.unusedOptionView.setVisibility(hasSub ? View.VISIBLE : View.GONE);
                        page.findViewById(R.id.one_time_card).setVisibility(hasData ? View.VISIBLE : View.GONE);

                        if (hasData) {
                            page.primaryPriceText.setText(page.primaryPrice);
                        }
                        if (hasSub) {
                            page.secondaryPriceText.setText(page.secondaryPrice);
                            try {
                                // Monthly price derived from the offer's last pricing phase.
                                ProductDetails.SubscriptionOfferDetails sub = BillingManager.selectYearlyOffer(page.secondaryProductDetails);
                                ProductDetails.PricingPhase phase = (sub != null && sub.getPricingPhases() != null
                                        && sub.getPricingPhases().getPricingPhaseList() != null
                                        && !sub.getPricingPhases().getPricingPhaseList().isEmpty())
                                        ? sub.getPricingPhases().getPricingPhaseList().get(sub.getPricingPhases().getPricingPhaseList().size() - 1) : null;
                                // Example: 59990000 micros is 59.99 a year and 4.999 a month;
                                // being 2 or more it gets no decimals, shown as $5 for USD in a US
                                // locale. 11990000 micros gives 0.999, shown with two decimals as
                                // $1.00.
                                if (phase != null && phase.getPriceAmountMicros() > 0) {
                                    double price = phase.getPriceAmountMicros() / 1000000.0;
                                    double monthly = price / 12.0;
                                    java.text.NumberFormat fmt = java.text.NumberFormat.getCurrencyInstance();
                                    fmt.setCurrency(Currency.getInstance(phase.getPriceCurrencyCode()));
                                    fmt.setMaximumFractionDigits(monthly < 2 ? 2 : 0);
                                    savings = fmt.format(monthly);
                                }
                            } catch (Exception e) { /** No-op */ }
                            if (savings != null) {
                                page.savingsText.setText(page.getString(R.string.billing_savings_week_format, savings));
                                page.savingsText.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the text's space in the layout.
                                page.savingsText.setVisibility(View.INVISIBLE);
                            }
                        }

                        // If only one product loaded, the selection is forced onto it; both checks
                        // cannot apply together here because that case took the error branch
                        // above.
                        if (!hasData) {
                            page.yearlySelected = false;
                        }
                        if (!hasSub) {
                            page.yearlySelected = true;
                        }
                        page.selectPlan(page.yearlySelected);

                        // Logs the loaded event with both price strings from the page.
                        Bundle b = new Bundle();
                        b.putString("one_time_price", page.primaryPrice);
                        b.putString("subscription_price", page.secondaryPrice);
                        page.analytics.logEvent("billing_page_loaded", b);
                    }
                }
            break;
            case 3:
                if (!page.isFinishing() && !page.isDestroyed()) {
                    page.billingReady = true;
                    try {
                        // Remote config is read only when AppUtils.remoteConfigReady is set; any
                        // Throwable from it leaves remoteConfig null.
                        remoteConfig = AppUtils.remoteConfigReady
                                ? FirebaseRemoteConfig.getInstance()
                                : null;
                    } catch (Throwable e) { /** No-op */ }
                    // Defaults to true, so without remote config, or if reading the key fails,
                    // upgradeRequested stays true.
                    boolean upgradeRequested = true;
                    if (remoteConfig != null) {
                        try {
                            upgradeRequested = remoteConfig.getBoolean("billing_show_subscription_option");
                        } catch (Throwable ignored) {}
                    }
                    page.upgradeRequested = upgradeRequested;
                    // The purchase flow starts only when the BillingClient held in
                    // billingManager.inset reports ready and no purchase was started before.
                    if (page.billingManager != null
                            && page.billingManager.gloss
                            && page.billingManager.inset != null
                            && ((BillingClient) page.billingManager.inset).isReady()
                            && !page.purchaseStarted) {
                        page.purchaseStarted = true;
                        page.launchPurchaseFlow(page.upgradeRequested);
                    }
                }
            break;
            default:
                // Reached by BillingClickListener's action 1; goes home only while the page is
                // still alive.
                if (!page.isFinishing() && !page.isDestroyed()) {
                    page.startActivity(new Intent(page, MainActivity.class));
                    page.finish();
                }
        }
    }
}
