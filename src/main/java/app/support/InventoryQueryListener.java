/*
 * Receives the result of a billing inventory query for GooglePlayBilling. A failure is reported
 * through complain, and nothing else happens. Otherwise the SKUs of all owned purchases are
 * collected and passed to the shared mBillingListner's onQueryFinished.
 */
package app.support;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class InventoryQueryListener
  implements BillingHelper2.OnInventoryListener {

    InventoryQueryListener(GooglePlayBilling googleplaybilling) {
        googlePlayBilling = googleplaybilling;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        Log.d("AdaptxtGooglePlayBilling", "Query inventory finished.");

        // Is it a failure?
        if (result.isFailure()) {
            googlePlayBilling.complain("Failed to query inventory: " + result);
            // On failure onQueryFinished is not called, so the callback hears nothing about this
            // query.
            return;
        }

        Log.d("AdaptxtGooglePlayBilling", "Query inventory was successful.");

        // Collect the SKUs of all owned purchases
        List<String> list = new ArrayList<String>();
        // If the result is not a success, the list stays empty. Otherwise, for an inventory
        // holding two purchases, the list gets their two SKUs in the order getAllPurchases returns
        // them.
        if (result.isSuccess()) {
            List<Purchase> purchaseList = inventory.getAllPurchases();
            for (Purchase purchase : purchaseList) {
                list.add(purchase.getSku());
            }
        }

        googlePlayBilling.mBillingListner.onQueryFinished(result, list);
        Log.d("AdaptxtGooglePlayBilling", "Initial inventory query finished; enabling main UI.");

    }

    final GooglePlayBilling googlePlayBilling;

}
