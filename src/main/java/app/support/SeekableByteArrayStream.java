/*
 * A byte-array stream that reports its length and opens sub-ranges over the same array.
 * startOffset is where this view begins in the shared buffer, so lengths and ranges are measured
 * from it.
 */
package app.support;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class SeekableByteArrayStream extends ByteArrayInputStream implements
        SeekableStream {

    protected int startOffset = 0;

    public SeekableByteArrayStream(byte[] buf) {
        super(buf);
    }

    public SeekableByteArrayStream(byte[] buf, int offset, int length) {
        super(buf, offset, length);
        this.startOffset = offset;
    }

    @Override
    public long length() {
        // With offset 10 and length 20, count is 30, so the length is 20.
        return count - this.startOffset;
    }

    @Override
    public InputStream openRange(long start, long end) {
        if (start < 0) {
            throw new IllegalArgumentException("start < 0");
        }
        // An end of -1 means the end of this view.
        if (end == -1) {
            end = this.count - this.startOffset;
        }

        return new SeekableByteArrayStream(this.buf, this.startOffset
                + (int) start, (int) (end - start));
    }
}
