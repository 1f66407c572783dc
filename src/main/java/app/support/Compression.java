/*
 * Compresses and expands whole byte arrays in memory with deflate streams from java.util.zip;
 * getEncodingName reports "deflate" as the name of this encoding.
 */
package app.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

final class Compression
{
    public static String getEncodingName() {
        return "deflate";
    }

    public static byte[] deflate(byte[] bytes)
            throws IOException
    {
        DeflaterOutputStream out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            out = new DeflaterOutputStream(baos);
            out.write(bytes);
            // Closing the deflater stream writes the final compressed block, so the buffer is
            // complete only after this call; calling toByteArray before it could miss the trailing
            // bytes.
            out.close();
            baos.close();
            return baos.toByteArray();
        }
        finally
        {
            out.close();
            baos.close();
        }
    }

    public static byte[] inflate(byte[] bytes)
            throws IOException
    {
        InflaterInputStream in = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            in = new InflaterInputStream(bais);
            // Reads in 512-byte chunks until read returns -1 at end of stream; a read of 0 appends
            // nothing and the loop continues.
            byte[] buffer = new byte[512];
            int read;
            do {
                read = in.read(buffer);
                if (read > 0) {
                    baos.write(buffer, 0, read);
                }
            }
            while (read >= 0);
            return baos.toByteArray();
        }
        finally
        {
            in.close();
            baos.close();
        }
    }
}
