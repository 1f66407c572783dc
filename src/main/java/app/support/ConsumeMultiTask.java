/*
 * Passes the multi-consume outcome to billingHelper.multiListener, reading billingHelper.purchases
 * when the task runs, not when it is built.
 */
package app.support;

import java.util.List;

final class ConsumeMultiTask implements Runnable
{
    final BillingHelper3 billingHelper;
    final List results;

    ConsumeMultiTask(BillingHelper3 billingHelper, List results) {
        this.billingHelper = billingHelper;
        this.results = results;
    }

    @Override
    public void run() {
        billingHelper.multiListener.onConsumeMultiFinished(billingHelper.purchases, results);
    }
}
