// Stand-in for the AWS SDK's com.amazonaws.Protocol (the served SDK cannot run under Robolectric,
// see the S3 client stand-in): the scheme the S3 client speaks when its endpoint names none.
package com.amazonaws;

public enum Protocol {
    HTTP("http"),
    HTTPS("https");

    private final String mScheme;

    Protocol(String scheme) {
        mScheme = scheme;
    }

    @Override
    public String toString() {
        return mScheme;
    }
}
