/*
 * Stands in for the inventory of the Google Play in-app billing helper: the purchases the store
 * holds for the user.
 */
package app.support;

import java.util.ArrayList;
import java.util.List;

public class BillingInventory {
    final List<Purchase> mPurchases;

    BillingInventory(List<Purchase> purchases) {
        mPurchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
