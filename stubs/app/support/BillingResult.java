/*
 * Stands in for the result type of the Google Play in-app billing helper: a store response code
 * (0 = OK) with its message.
 */
package app.support;

public class BillingResult {
    final int mResponse;
    final String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        // The message is kept as given, unlike IabHelper's IabResult, which appends the response
        // description to a non-empty message and uses that description alone when the message is
        // empty.
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + mMessage + " (response " + mResponse + ")";
    }
}
