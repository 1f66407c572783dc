/*
 * Builds a handler from a MIME string by walking HeaderTokenizer's tokens: the type must be
 * "text", any subtype is accepted, and parameters are read as name=value pairs. The charset comes
 * from the last charset parameter, falling back to UTF-8. The handler decodes a whole stream into
 * one string and encodes an object's toString() the same way.
 */
package app.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Knows the text types: "text/sub; charset=X" gets a handler that reads and writes strings in X
 * (UTF-8 when no charset is given). Other types have no handler.
 */
class DefaultContentHandlerRegistry extends ContentHandlerRegistry {

    /** HeaderTokenizer's type code of a token; a delimiter's code is its character. */
    private static final int TOKEN = 2;

    @Override
    public ContentHandler createHandler(String mimeType) {
        HeaderTokenizer tokenizer = new HeaderTokenizer(mimeType);
        // The first token must be "text" in any case, followed by "/" and a subtype token;
        // "image/png" returns null.
        if (tokenizer.nextToken() != TOKEN || !"text".equalsIgnoreCase(tokenizer.getTokenValue())
                || tokenizer.nextToken() != '/' || tokenizer.nextToken() != TOKEN) {
            return null;
        }
        String charset = "UTF-8";
        // Any malformed parameter rejects the whole type; other parameter names are skipped.
        // Example: "text/plain; format=flowed" gives UTF-8, and "text/plain; charset=ISO-8859-1"
        // gives ISO-8859-1.
        while (tokenizer.nextToken() == ';') {
            if (tokenizer.nextToken() != TOKEN) {
                return null;
            }
            String name = tokenizer.getTokenValue();
            if (tokenizer.nextToken() != '=' || tokenizer.nextToken() != TOKEN) {
                return null;
            }
            if ("charset".equalsIgnoreCase(name)) {
                charset = tokenizer.getTokenValue();
            }
        }
        // An unknown charset name gives null instead of an exception.
        return Charset.isSupported(charset) ? new TextHandler(Charset.forName(charset)) : null;
    }

    static final class TextHandler implements ContentHandler {

        private final Charset charset;

        TextHandler(Charset charset) {
            this.charset = charset;
        }

        @Override
        public Object getContent(ContentSource source) throws IOException {
            InputStream in = source.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads to the end of the stream, then decodes the collected bytes once.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), charset);
            } finally {
                // The source stream is closed even when reading fails.
                in.close();
            }
        }

        @Override
        public void writeTo(Object contentData, String mimeType, OutputStream out)
                throws IOException {
            // Any object is written as its toString() in the handler's charset; the mimeType
            // argument is not read.
            out.write(contentData.toString().getBytes(charset));
        }
    }
}
