// Stand-in for the AWS SDK's com.amazonaws.services.s3.transfer.Download: an object being copied
// into a file on a background thread. A failed copy leaves no file.
package com.amazonaws.services.s3.transfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class Download {
    private final TransferProgress mProgress = new TransferProgress();
    private volatile boolean mDone;

    Download(final HttpURLConnection connection, final File file) {
        mProgress.mTotal = connection.getContentLengthLong();
        Thread copy = new Thread(new Runnable() {
            public void run() {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        mProgress.mTransferred += n;
                    }
                } catch (Exception e) {
                    // The cause is dropped, so a failure shows only as a missing file; the SDK
                    // keeps it and rethrows it from waitForCompletion.
                    file.delete();
                } finally {
                    connection.disconnect();
                    mDone = true;
                }
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    public boolean isDone() {
        return mDone;
    }

    public TransferProgress getProgress() {
        return mProgress;
    }
}
