package app.support;

import java.io.InputStream;

/**
 * InputStream that always reads a zero byte.
 */
class ZeroInputStream extends InputStream {

    /**
     * Read byte
     * @return byte value
     */
    @Override
    public int read() {
        // Never returns -1, so a loop that reads until end of stream never ends.
        return 0;
    }
}
