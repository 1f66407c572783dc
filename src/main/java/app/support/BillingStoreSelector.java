/*
 * Picks one in-app billing implementation at construction time, from the integer resource
 * inapp_billing_type, and hands it out through getBillingInterface. The resource is read only
 * once, so changing it later has no effect on an existing selector. BillingCallback lists the
 * results a billing implementation reports back: setup done, a purchase result with its product
 * id, a query result with a list, and consume done.
 */
package app.support;

import android.content.Context;

import com.priroto.adaptxt.beta.R;

import java.util.List;

public class BillingStoreSelector {
    public static final int GOOGLE_PLAY_STORE = 0;
    public static final int AMAZON_STORE = 1;
    public static final int GAET_JAR_STORE = 2;

    public static interface BillingCallback {
        void onSetupFinished(BillingResult result);

        void onPurchasingListner(BillingResult result, String productId);

        void onQueryFinished(BillingResult result, List<String> list);

        void onConsumeFinished();
    }

    private Context mContext;

    public BillingStoreSelector(Context mContext) {
        this.mContext = mContext;
        createBillingContext();
    }



    private BillingHelper mInAppBillingInterface;

    public BillingHelper getBillingInterface() {
        return mInAppBillingInterface;

    }

    private void createBillingContext() {
        int iabType = mContext.getResources().getInteger(R.integer.inapp_billing_type);
        // Value 0 or any unknown value, such as 7, creates GooglePlayBilling. Values 1 and 2
        // assign nothing, so getBillingInterface then returns null.
        switch (iabType) {
            case GOOGLE_PLAY_STORE:
                mInAppBillingInterface = new GooglePlayBilling(mContext);
                break;
            case AMAZON_STORE:
                break;
            case GAET_JAR_STORE:
                break;
            default:
                mInAppBillingInterface = new GooglePlayBilling(mContext);
                break;
        }

    }

}
