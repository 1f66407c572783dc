/*
 * Handles billing callbacks for the application. A successful setup asks for all purchased
 * products. A successful query stores the returned list on the application and writes it to shared
 * preferences.
 */
package app.support;

import com.priroto.adaptxt.beta.AdaptxtApplication;

import java.util.List;

public final class BillingEventListener implements BillingStoreSelector.BillingCallback {
    final AdaptxtApplication owner;

    public BillingEventListener(AdaptxtApplication owner) {
        this.owner = owner;
    }

    @Override
    public final void onSetupFinished(BillingResult billingResult) {
        // Only response 0 triggers the purchase query; any other setup result does nothing.
        switch (billingResult.getResponse()) {
            case 0:
                owner.mBillingInterface.getAllPurchasedProducts();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onQueryFinished(BillingResult billingResult, List<String> purchasedList) {
        switch (billingResult.getResponse()) {
            case 0:
                owner.mPurchasedList = purchasedList;
                owner.updateSharedPrefs();
                break;
            // Responses 1 and 6 close the billing service, but only if the billing interface is
            // set.
            case 1:
            case 6:
                if (owner.mBillingInterface != null) {
                    owner.mBillingInterface.closeService();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Purchase and consume callbacks are ignored.
     */
    @Override
    public final void onPurchasingListner(BillingResult billingResult, String purchasePayload) {
    }

    @Override
    public void onConsumeFinished() {
    }
}
