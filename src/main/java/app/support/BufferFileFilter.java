/*
 * Accepts every file name except those starting with "buffer"; the directory argument is ignored.
 */
package app.support;

import java.io.File;
import java.io.FilenameFilter;

final class BufferFileFilter implements FilenameFilter {

    BufferFileFilter() {
    }

    @Override
    public boolean accept(File file, String name) {
        return !name.startsWith("buffer");
    }
}
