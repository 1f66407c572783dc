/*
 * Setup callback from BillingHelper2 that updates GooglePlayBilling. Success sets
 * mSetupinitalized, and failure goes to complain with the result's text. In both cases the result
 * is then passed to mBillingListner if one is set.
 */
package app.support;

/**
 * Receives the end of the billing helper's setup: marks the billing as set up when it succeeded and
 * passes the result on to the billing listener.
 */
final class SetupListener implements BillingHelper2.OnSetupFinishedListener {

    SetupListener(GooglePlayBilling googleplaybilling) {
        googlePlayBilling = googleplaybilling;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            googlePlayBilling.mSetupinitalized = true;
        } else {
            googlePlayBilling.complain("Problem setting up in-app billing: " + result);
        }
        // The billing listener is optional; without one, the outcome is only recorded on
        // GooglePlayBilling.
        if (googlePlayBilling.mBillingListner != null) {
            googlePlayBilling.mBillingListner.onSetupFinished(result);
        }
    }

    final GooglePlayBilling googlePlayBilling;

}
