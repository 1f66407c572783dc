// Stand-in for the AWS SDK's com.amazonaws.auth.BasicAWSCredentials: an access key pair. The
// stand-in S3 client talks to a local store that checks no signature, so the keys are only kept.
package com.amazonaws.auth;

/**
 * Unlike the SDK class, this offers no getters for the keys.
 */
public class BasicAWSCredentials {
    private final String mAccessKey;
    private final String mSecretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        mAccessKey = accessKey;
        mSecretKey = secretKey;
    }
}
