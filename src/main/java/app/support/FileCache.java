/*
 * Creates the cache folder at construction and deletes its contents on clear. clear removes every
 * file that BufferFileFilter accepts and stops with an IOException at the first delete that fails,
 * leaving the remaining files in place.
 */
package app.support;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files kept under the app's cache directory, in a folder named by the tag. Files whose names start
 * with "buffer" are still being written and are left alone.
 */
class FileCache {

    private final File directory;

    FileCache(Context context, String tag, FileCacheConfig config) {
        this.directory = new File(context.getCacheDir(), tag);
        directory.mkdirs();
    }

    void clear() throws IOException {
        File[] files = directory.listFiles(new BufferFileFilter());
        // listFiles returns null when the folder does not exist or cannot be listed; this case is
        // reported as an error rather than treated as empty.
        if (files == null) {
            throw new IOException("Cannot list " + directory);
        }
        for (File file : files) {
            if (!file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    static final class FileCacheConfig {
    }
}
