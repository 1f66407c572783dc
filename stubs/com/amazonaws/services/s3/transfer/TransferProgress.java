// Stand-in for the AWS SDK's com.amazonaws.services.s3.transfer.TransferProgress: bytes moved so far
// of a download.
package com.amazonaws.services.s3.transfer;

public class TransferProgress {
    volatile long mTotal = -1;
    volatile long mTransferred;

    public double getPercentTransfered() {
        return mTotal <= 0 ? 0 : mTransferred * 100.0 / mTotal;
    }
}
