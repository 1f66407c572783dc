/*
 * Relays the end of a billing purchase to GooglePlayBilling's shared mBillingListner, passing the
 * purchased SKU on success or null on failure.
 */
package app.support;

import android.util.Log;

final class PurchaseListener
  implements BillingHelper2.OnPurchaseFinishedListener {

    PurchaseListener(GooglePlayBilling googleplaybilling) {
        googlePlayBilling = googleplaybilling;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("AdaptxtGooglePlayBilling", "Purchase finished: " + result + ", purchase: "
                + purchase);

        // On failure the purchase object is not read, so a null purchase only shows up as the text
        // null in the log above.
        if (result.isFailure()) {
            googlePlayBilling.complain("Error purchasing: " + result);
            googlePlayBilling.mBillingListner.onPurchasingListner(result, null);
            return;
        } else {
            Log.d("AdaptxtGooglePlayBilling", "Purchase successful.");
            googlePlayBilling.mBillingListner.onPurchasingListner(result, purchase.getSku());
        }

    }

    final GooglePlayBilling googlePlayBilling;

}
