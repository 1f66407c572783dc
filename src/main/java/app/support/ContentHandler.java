package app.support;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads content from a source and writes content to a stream.
 */
public interface ContentHandler {

    /**
     * Returns the content object for the given source.
     *
     * @param source the source of the content
     * @return the content object
     * @throws IOException if an I/O error occurs
     */
    public Object getContent(ContentSource source) throws IOException;

    /**
     * Writes the given content object to the stream.
     *
     * @param contentData  the content object to write
     * @param mimeType     the type string of the content
     * @param out          the stream to write to
     * @throws IOException if an I/O error occurs
     */
    public void writeTo(Object contentData, String mimeType, OutputStream out) throws IOException;
}
