// Stand-in for the AWS SDK's com.amazonaws.services.s3.transfer.TransferManager: starts downloads
// through the stand-in S3 client. As in the SDK, a refused request throws at once and the body is
// copied in the background.
package com.amazonaws.services.s3.transfer;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

public class TransferManager {
    private final AmazonS3Client mS3;

    public TransferManager(AmazonS3Client s3) {
        mS3 = s3;
    }

    public AmazonS3Client getAmazonS3Client() {
        return mS3;
    }

    public Download download(String bucket, String key, File file) {
        return new Download(mS3.open(bucket, key, "GET"), file);
    }
}
