/*
 * Adapts a billing helper to the BillingHelper interface. initialize creates the helper and starts
 * asynchronous setup with a SetupListener given this instance. Inventory queries and purchase
 * flows are then forwarded to the helper with listener objects built once per instance, each
 * handed this instance. Until initialize runs, mHelper is null, so those calls, result handling
 * and closeService do nothing. Activity results are forwarded to the helper through
 * handleActivityResult, and closeService disposes of it.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Implementation of billing support for Google Play API
 */

public class GooglePlayBilling implements BillingHelper {

    final static String TAG = "AdaptxtGooglePlayBilling";

    boolean mSetupinitalized;
    BillingHelper2 mHelper;

    BillingStoreSelector.BillingCallback mBillingListner;
    Context mContext;
    Activity mActivity;

    /*
     * Construction.Takes Context
     */
    public GooglePlayBilling(Context cntx) {
        mContext = cntx;

    }

    @Override
    public boolean isBillingAsync() {
        return mHelper.mAsyncInProgress;
    }

    @Override
    public boolean isSetupInitalized() {
        return mSetupinitalized;
    }

    @Override
    public void initialize() {
        Log.e(TAG, "Creating IAB helper.");

        mHelper = new BillingHelper2(
                mContext,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging (for a production application, you should set
        // this to false)
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new SetupListener(this));
    }

    @Override
    public void getAllPurchasedProducts() {
        // An IllegalStateException from the helper is logged, and any other exception is dropped
        // silently.
        try {
            if (mHelper != null)
                mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IllegalStateException e) {
            Log.e("AdaptxtGooglePlayBilling", "Setup not done or the service is closed");
        } catch (Exception e) {
        }
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    BillingHelper2.OnInventoryListener mGotInventoryListener = new InventoryQueryListener(
            this);

    @Override
    public void launchPurchaseFlow(String pack_Id) {
        // The context given to the constructor must be an Activity; the cast sits outside the try,
        // so any other context throws ClassCastException to the caller.
        mActivity = (Activity) mContext;
        try {
            if (mHelper != null)
                mHelper.launchPurchaseFlow(mActivity, pack_Id, 10001,
                        mPurchaseFinishedListener);
        } catch (IllegalStateException e) {
            Log.e("AdaptxtGooglePlayBilling", "Setup not done or the service is closed");
        } catch (Exception e) {
        }
    }

    // Callback for when a purchase is finished
    BillingHelper2.OnPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseListener(this);
    /**
     * Equals the request code passed in launchPurchaseFlow, so results for that flow can be
     * matched against it.
     */
    static final int RC_REQUEST = 10001;

    @Override
    public void setOnBillingListner(BillingStoreSelector.BillingCallback billinglistner) {
        mBillingListner = billinglistner;
    }

    /**
     * Both complain and alert only write to the error log: complain logs the prefixed message,
     * then alert logs it a second time with an ALERT marker.
     */
    void complain(String message) {

        Log.e(TAG, "**** Adaptxt Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        Log.e(TAG, "ALERT " + message);

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // Without a helper the result is ignored; in both cases the method returns false.
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    @Override
    public void closeService() {

        if (mHelper != null) {
            // Does nothing when initialize was never called.
            mHelper.dispose();
        }
    }
}
