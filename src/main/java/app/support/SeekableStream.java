/*
 * A source of known length whose byte ranges open as separate streams.
 */
package app.support;

import java.io.InputStream;

public interface SeekableStream {
    long length();
    InputStream openRange(long seek, long len);
}
