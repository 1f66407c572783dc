// Stand-in for the Facebook SDK's com.facebook.android.FacebookError: an error answer of the Graph API.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    private final int errorCode;

    /**
     * Unlike the SDK's FacebookError, which also takes and keeps an error type for getErrorType,
     * this one keeps only a message and a code.
     */
    public FacebookError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
