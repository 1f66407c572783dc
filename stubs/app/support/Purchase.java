/*
 * Stands in for the purchase record of the Google Play in-app billing helper: the item (SKU) bought.
 */
package app.support;

public class Purchase {
    final String mSku;

    /**
     * Only the SKU is stored here; the billing helper's Purchase is built by parsing the purchase
     * JSON.
     */
    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
