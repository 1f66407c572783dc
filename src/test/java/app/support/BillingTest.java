/*
 * Checks in-app billing against the BillingHelper2 purchase store, which the tests fill and empty
 * through static calls. The application sets billing up at start and, once the main looper runs,
 * holds the purchased product ids and a "user_paid_already" preference. A separately built billing
 * interface answers purchase requests through the listener given to setOnBillingListner. It
 * answers only after initialize() has finished on the main looper.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.beta.AdaptxtApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void emptyStore() {
        // The store is static, so a purchase added by one test would otherwise still be owned in
        // the next.
        BillingHelper2.clearPurchases();
    }

    @Test
    public void setupAtStartQueriesPurchasesAndTheApplicationHoldsTheList() {
        AdaptxtApplication app = (AdaptxtApplication) RuntimeEnvironment.getApplication();
        // Setup and the purchase query finish through messages on the main looper, so nothing is
        // set until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.mBillingInterface.isSetupInitalized());
        assertEquals(Collections.emptyList(), app.mPurchasedList);
        // Reading with a default of true shows that false was actually written, not merely absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("user_paid_already", true));
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndOnlyAnOwnedItemCounts() {
        // The product is added before the looper is idled, so the startup query already finds it
        // owned.
        BillingHelper2.addPurchase("premium");
        AdaptxtApplication app = (AdaptxtApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("premium"), app.mPurchasedList);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("user_paid_already", false));

        final List<Object> answers = new ArrayList<Object>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingHelper billing = new BillingStoreSelector(activity).getBillingInterface();
        billing.setOnBillingListner(new BillingStoreSelector.BillingCallback() {
            public void onSetupFinished(BillingResult result) {
            }

            public void onPurchasingListner(BillingResult result, String productId) {
                answers.add(result.getResponse());
                answers.add(productId);
            }

            public void onQueryFinished(BillingResult result, List<String> list) {
            }

            public void onConsumeFinished() {
            }
        });
        // before setup the flow is refused without an answer
        billing.launchPurchaseFlow("themes");
        assertTrue(answers.isEmpty());
        billing.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        billing.launchPurchaseFlow("themes");
        shadowOf(Looper.getMainLooper()).idle();
        // An unowned product is answered with response 1 and no product id; the owned "premium"
        // gets 7, also without an id.
        assertEquals(1, answers.get(0));
        assertNull(answers.get(1));

        billing.launchPurchaseFlow("premium");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, answers.get(2));
        assertNull(answers.get(3));
    }
}
