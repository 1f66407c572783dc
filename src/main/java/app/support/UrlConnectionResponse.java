/*
 * Snapshot of a finished HttpURLConnection exchange. The constructor reads the status code, final
 * URL and header map off the connection and keeps the body bytes the caller already read, and the
 * getters hand these back unchanged. The response must be available on the connection when the
 * constructor runs; nothing here reads the stream or disconnects.
 */
package app.support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** An HTTP response. */
public class UrlConnectionResponse {

    private Map<String, List<String>> headers;
    private byte[] body;
    private int statusCode;
    private String url;

    /**
     * If getResponseCode or getURL throws, statusCode stays 0 and url stays null, while headers
     * and body are still set.
     */
    public UrlConnectionResponse(HttpURLConnection conn, byte[] respBody) {
        try {
            // Reading the response code makes the connection fetch the response if it has not yet,
            // which is why it can throw IOException.
            this.statusCode = conn.getResponseCode();
            this.url = conn.getURL().toString();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        this.headers = conn.getHeaderFields();
        // The array is kept as passed and not copied, so later changes to it show up in
        // getBodyString.
        this.body = respBody;
    }

    /**
     * Get HTTP status code.
     *
     * @return HTTP status code
     */
    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Get final URL, which may differ from request URL if a redirect occurred.
     *
     * @return final URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get headers map.
     *
     * @return headers map
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Get value of response body as String or null if there is no body.
     *
     * @return response body as a String or null
     */
    public String getBodyString() {
        if (body != null) {
            // Decodes with the platform default charset and ignores any charset in Content-Type.
            return new String(body);
        }
        else {
            return null;
        }
    }

}
