/*
 * Checks the upgrade page under Robolectric, where Play's billing service never connects. The
 * first test gives the main looper five seconds and expects the page to stay open with its retry
 * text showing and its progress bar gone. The second feeds a product-details answer straight into
 * a TaskDispatcher bound to the page's billing manager, then runs the main looper so the page can
 * show the price. Both tests also check that OrbitUtils.isTopWidgetAllowed stays false, so neither
 * a failed connection nor a loaded price unlocks anything.
 */
package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.tasks.TaskDispatcher;

/** The upgrade page: without Play's billing service it offers a retry, with prices loaded it shows them; it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NewBillingPageTest {

    @Test
    public void withoutBillingServiceThePageOffersRetryAndNothingIsUnlocked() {
        // Drops the preferences MainActivity holds in a static field, so this test does not read
        // values an earlier test stored.
        MainActivity.prefs = null;
        NewBillingPage page = Robolectric.buildActivity(NewBillingPage.class).setup().get();
        // Five seconds of main-looper time let the connection attempt give up and the page switch
        // to its retry state before the checks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.retryText.getVisibility());
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(OrbitUtils.isTopWidgetAllowed(page));
        assertFalse(page.purchaseStarted);
    }

    @Test
    public void loadedOneTimePriceShowsOnItsCardAndNothingIsUnlocked() {
        MainActivity.prefs = null;
        NewBillingPage page = Robolectric.buildActivity(NewBillingPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Play's answer to the one-time product query, as BillingManager.queryProductDetails hands
        // it on; only the one-time product was asked for (launchPurchaseFlow(false)).
        ProductDetails oneTime = ReflectionHelpers.callConstructor(ProductDetails.class, ClassParameter.from(String.class,
                "{\"productId\":\"prime\",\"type\":\"inapp\",\"title\":\"Prime\",\"name\":\"Prime\",\"description\":\"\","
                        + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$4.99\",\"priceAmountMicros\":4990000,"
                        + "\"priceCurrencyCode\":\"USD\"}}"));
        // Only the primary (one-time) price is marked as pending and the secondary as already
        // loaded, so the response below is the one the page is still waiting for.
        page.primaryLoaded = false;
        page.secondaryLoaded = true;
        // Response code 0 is the billing library's OK code, so the dispatcher treats the list as a
        // successful answer.
        new TaskDispatcher(page.billingManager, new ObjectWrapper(18, page), "inapp", 6).onProductDetailsResponse(
                BillingResult.newBuilder().setResponseCode(0).build(), List.of(oneTime));
        // Runs whatever handling the response posted to the main looper, so the card and texts are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(zennotec.launcher.evviro.R.id.one_time_card).getVisibility());
        assertEquals("$4.99", page.primaryPriceText.getText().toString());
        assertEquals(View.GONE, page.retryText.getVisibility());
        // The purchase button need only quote the loaded price somewhere in its text, not match it
        // exactly.
        assertTrue(page.purchaseButtonText.getText().toString().contains("$4.99"));
        assertFalse(OrbitUtils.isTopWidgetAllowed(page));
    }
}
