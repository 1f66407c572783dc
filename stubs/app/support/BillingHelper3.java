/*
 * Stands in for the consume worker of the Google Play in-app billing helper: it consumes the given
 * purchases in the stand-in store off the main thread, then hands the results to the listener on the
 * main thread (ConsumeSingleTask for one listener, ConsumeMultiTask for a list listener).
 */
package app.support;

import java.util.ArrayList;
import java.util.List;

final class BillingHelper3 implements Runnable {
    final BillingHelper2 helper;
    final List<Purchase> purchases;
    final BillingHelper2.OnConsumeFinishedListener singleListener;
    final BillingHelper2.OnConsumeMultiFinishedListener multiListener;

    BillingHelper3(BillingHelper2 helper, List<Purchase> purchases,
            BillingHelper2.OnConsumeFinishedListener singleListener,
            BillingHelper2.OnConsumeMultiFinishedListener multiListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.multiListener = multiListener;
    }

    @Override
    public void run() {
        List<BillingResult> results = new ArrayList<BillingResult>();
        for (Purchase purchase : purchases) {
            results.add(BillingHelper2.consume(purchase));
        }
        helper.mAsyncInProgress = false;
        if (singleListener != null) {
            helper.mHandler.post(new ConsumeSingleTask(this, results));
        }
        if (multiListener != null) {
            helper.mHandler.post(new ConsumeMultiTask(this, results));
        }
    }
}
