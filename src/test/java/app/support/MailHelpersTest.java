/*
 * Checks helpers for mail headers and content: HeaderTokenizer splitting a Content-Type value, and
 * ContentHandlerRegistry with DelegatingDataHandler writing and reading text in the charset the
 * type names. It also covers the fallback when no handler is registered and range views of a
 * SeekableByteArrayStream. Each test builds its own objects and reaches the registry through
 * getInstance().
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.activation.UnsupportedDataTypeException;

import org.junit.Test;

public class MailHelpersTest {

    @Test
    public void tokenizerSplitsContentType() {
        HeaderTokenizer tokenizer = new HeaderTokenizer("text/html; charset=utf-8");
        List<String> tokens = new ArrayList<String>();
        int type;
        // Tokens are read until nextToken returns 5, which ends the loop.
        while ((type = tokenizer.nextToken()) != 5) {
            tokens.add(type + ":" + tokenizer.getTokenValue());
        }
        // Words come back as type 2 and each delimiter as its own character code, so '/' is 47,
        // ';' is 59 and '=' is 61.
        assertEquals("[2:text, 47:/, 2:html, 59:;, 2:charset, 61:=, 2:utf-8]", tokens.toString());
    }

    @Test
    public void registryHandlerUsesCharsetOfType() throws Exception {
        String type = "text/plain; charset=UTF-16BE";
        ContentHandler handler = ContentHandlerRegistry.getInstance().getContentHandler(type, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DelegatingDataHandler(handler, "hé", type).writeTo("hé", type, out);
        // "hé" in UTF-16BE is 4 bytes, two per character, which shows the charset parameter of the
        // type is the one in use.
        assertArrayEquals("hé".getBytes("UTF-16BE"), out.toByteArray());
        final byte[] bytes = out.toByteArray();
        // A new stream per call means every read of the source starts from the first byte.
        assertEquals("hé", handler.getContent(new ContentSource() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }
        }));
    }

    @Test
    public void typeWithoutHandlerWritesOnlyBytesAndStrings() throws Exception {
        String type = "image/png";
        ContentHandler handler = ContentHandlerRegistry.getInstance().getContentHandler(type, null);
        assertNull(handler);
        DelegatingDataHandler data = new DelegatingDataHandler(handler, null, type);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With no handler, a byte array is copied out unchanged; an Integer has no such path and
        // throws.
        data.writeTo(new byte[] {1, 2}, type, out);
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        try {
            data.writeTo(42, type, out);
            fail();
        } catch (UnsupportedDataTypeException expected) {
        }
    }

    @Test
    public void rangeStreamReadsItsSlice() throws Exception {
        SeekableByteArrayStream stream = new SeekableByteArrayStream("0123456789".getBytes());
        assertEquals(10, stream.length());
        SeekableByteArrayStream range = (SeekableByteArrayStream) stream.openRange(2, 5);
        // openRange(2, 5) covers offsets 2 to 4 with the end excluded, giving length 3.
        assertEquals(3, range.length());
        assertEquals("234", new String(range.readAllBytes()));
        // Offsets in a range are relative to that range, and an end of -1 runs to its last byte.
        assertEquals("234", new String(range.openRange(0, -1).readAllBytes()));
    }
}
