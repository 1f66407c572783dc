/*
 * Reports the first purchase and first result to singleListener; both lists need at least one
 * element, and the first result must be a BillingResult.
 */
package app.support;

import java.util.List;

final class ConsumeSingleTask implements Runnable
{
    final BillingHelper3 billingHelper;
    final List results;

    ConsumeSingleTask(BillingHelper3 billingHelper, List results) {
        this.billingHelper = billingHelper;
        this.results = results;
    }

    @Override
    public void run() {
        billingHelper.singleListener.onConsumeFinished(billingHelper.purchases.get(0), ((BillingResult)(results.get(0))));
    }
}
