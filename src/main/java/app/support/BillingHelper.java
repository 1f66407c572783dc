/*
 * Contract for a store billing back end: setup, purchase launch, a query of past purchases,
 * activity-result handling, result callbacks and release of the service.
 */
package app.support;

import android.content.Intent;

public interface BillingHelper {
    public void closeService();

    public void getAllPurchasedProducts();

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    public void initialize();

    public void launchPurchaseFlow(String itemId);

    /**
     * The callback type is nested in BillingStoreSelector, so results are reported through that
     * selector's interface.
     */
    public void setOnBillingListner(BillingStoreSelector.BillingCallback callback);

    public boolean isBillingAsync();

    public boolean isSetupInitalized();
}
