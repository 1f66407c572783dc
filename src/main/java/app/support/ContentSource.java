/*
 * Supplies raw content as an InputStream, or throws IOException.
 */
package app.support;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a content handler reads raw content from.
 */
public interface ContentSource {
    InputStream getInputStream() throws IOException;
}
