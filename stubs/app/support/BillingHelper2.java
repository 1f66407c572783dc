/*
 * Stands in for the Google Play in-app billing helper and the Play store behind it. No store is
 * reached: the store here holds no purchase, and a purchase flow is always answered unpaid (or
 * "already owned"). Only a test's own call to addPurchase puts an owned item in it. Answers come on
 * the main thread, as the helper's do.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingHelper2 {
    public interface OnSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final List<Purchase> sOwned = Collections.synchronizedList(new ArrayList<Purchase>());

    final Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mAsyncInProgress;
    private boolean mSetupDone;
    private boolean mDebugLog;

    /**
     * The context and public key are ignored here, so no purchase signature is ever checked,
     * unlike IabHelper, which verifies each purchase against that key.
     */
    public BillingHelper2(Context context, String base64PublicKey) {
    }

    /** The store's record of a bought item; for tests only. */
    public static void addPurchase(String sku) {
        sOwned.add(new Purchase(sku));
    }

    public static void clearPurchases() {
        sOwned.clear();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * A second call is accepted here and simply answers again, unlike IabHelper, which throws
     * IllegalStateException when setup is already done.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = true;
                listener.onIabSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final OnInventoryListener listener) {
        checkSetupDone("queryInventory");
        // No check is made here for an operation already in progress, so queries, purchases and
        // consumes can overlap, unlike IabHelper, which throws IllegalStateException when a second
        // async operation starts before the first ends.
        mAsyncInProgress = true;
        final BillingInventory inventory = new BillingInventory(sOwned);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        mAsyncInProgress = true;
        logDebug("Purchase of " + sku + ", request code " + requestCode);
        final BillingResult result = owns(sku) != null
                ? new BillingResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned")
                : new BillingResult(RESPONSE_USER_CANCELED, "Not paid");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                listener.onIabPurchaseFinished(result, null);
            }
        });
    }

    /** No purchase screen is ever started, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        mAsyncInProgress = true;
        new Thread(new BillingHelper3(this, Collections.singletonList(purchase), listener, null)).start();
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        checkSetupDone("consume");
        mAsyncInProgress = true;
        new Thread(new BillingHelper3(this, purchases, null, listener)).start();
    }

    static BillingResult consume(Purchase purchase) {
        Purchase owned = owns(purchase.getSku());
        if (owned == null) {
            return new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned");
        }
        sOwned.remove(owned);
        return new BillingResult(0, "Successful consume of sku " + purchase.getSku());
    }

    public void dispose() {
        // Only the setup flag is cleared here, unlike IabHelper, which also unbinds from the
        // billing service.
        mSetupDone = false;
    }

    private static Purchase owns(String sku) {
        synchronized (sOwned) {
            for (Purchase purchase : sOwned) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("BillingHelper2", msg);
        }
    }
}
