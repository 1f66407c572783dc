// Stand-in for the AWS SDK's com.amazonaws.services.s3.model.ObjectMetadata: the user metadata
// (x-amz-meta-* headers) of an object.
package com.amazonaws.services.s3.model;

import java.util.Map;

public class ObjectMetadata {
    private final Map<String, String> mUserMetadata;

    public ObjectMetadata(Map<String, String> userMetadata) {
        mUserMetadata = userMetadata;
    }

    public Map<String, String> getUserMetadata() {
        return mUserMetadata;
    }
}
