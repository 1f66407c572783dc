// Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3Client. The served
// com.amazonaws:aws-java-sdk-s3 cannot run under Robolectric: its Apache HttpClient 4.5 clashes with
// the partial old org.apache.http.conn.ssl that android-all ships (NoSuchFieldError INSTANCE when the
// client is built), and its TransferManager.getAmazonS3Client() returns AmazonS3, not AmazonS3Client.
// This client speaks the S3 REST protocol (path-style: <endpoint>/<bucket>/<key>) over
// HttpURLConnection to the endpoint it is given.
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonS3Client {
    private final ClientConfiguration mConfig;
    private String mEndpoint = "s3.amazonaws.com";

    /**
     * The credentials are dropped, so requests go out unsigned, unlike the SDK client, which signs
     * every request with them.
     */
    public AmazonS3Client(BasicAWSCredentials credentials, ClientConfiguration config) {
        mConfig = config;
    }

    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    public ObjectMetadata getObjectMetadata(String bucket, String key) {
        HttpURLConnection connection = open(bucket, key, "HEAD");
        Map<String, String> userMetadata = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            String name = header.getKey() == null ? "" : header.getKey().toLowerCase();
            if (name.startsWith("x-amz-meta-")) {
                userMetadata.put(name.substring("x-amz-meta-".length()), header.getValue().get(0));
            }
        }
        connection.disconnect();
        // Only the x-amz-meta-* headers are kept, while the SDK's ObjectMetadata also carries
        // standard headers such as the content length.
        return new ObjectMetadata(userMetadata);
    }

    /** Sends the request and checks the answer; the body is left to the caller. */
    public HttpURLConnection open(String bucket, String key, String method) {
        String endpoint = mEndpoint.contains("://") ? mEndpoint : mConfig.getProtocol() + "://" + mEndpoint;
        try {
            String path = new URI(null, null, "/" + bucket + "/" + key, null).getRawPath();
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", mConfig.getUserAgent());
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                // A failure is a plain RuntimeException here, where the SDK throws
                // AmazonS3Exception.
                throw new RuntimeException("Request for " + key + " failed (Service: Amazon S3; Status Code: "
                        + status + ")");
            }
            return connection;
        } catch (IOException e) {
            throw new RuntimeException("Unable to execute HTTP request: " + e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
