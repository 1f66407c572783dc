package app.support;

import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/** Configures and reads/writes stream to/from HttpURLConnection. */
public interface HttpTransport {

    /**
     * Open a connection to the given URL.
     */
    HttpURLConnection openConnection(String url) throws IOException;

    /**
     * Prepare HttpURLConnection.
     * <p>
     * Called after {@link #openConnection(String)} and before {@link #writeBody(OutputStream, byte[])}
     *
     * @param conn The HttpURLConnection to configure
     * @param method HTTP method
     * @param contentType Content-Type header value
     * @throws ProtocolException if a setter throws it
     */
    void prepareConnection(HttpURLConnection conn, HttpMethod method, String contentType)
            throws ProtocolException;

    /**
     * Write binary body to connection output stream.
     *
     * @param out
     * @param body
     * @throws IOException
     */
    void writeBody(OutputStream out, byte[] body) throws IOException;

    /**
     * Read response from connection input stream into byte array. Return body byte array or null if error or no
     * response body.
     *
     * @param in
     * @return response body byte array or null
     * @throws IOException
     */
    byte[] readResponse(InputStream in) throws IOException;

    /**
     * Return true if failed request should be retried.
     *
     * @param requestException HttpRequestException thrown by HttpURLConnection open or write methods
     * @return true to retry once this request, false to give up
     */
    public boolean shouldRetry(HttpRequestException requestException);

}
