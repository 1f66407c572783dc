// Stand-in for the AWS SDK's com.amazonaws.ClientConfiguration: user agent and protocol of the
// stand-in S3 client.
package com.amazonaws;

public class ClientConfiguration {
    /**
     * This default is fixed here, while the SDK's default user agent also carries version and
     * platform details.
     */
    private String mUserAgent = "aws-sdk-java";
    private Protocol mProtocol = Protocol.HTTPS;

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }

    public Protocol getProtocol() {
        return mProtocol;
    }
}
