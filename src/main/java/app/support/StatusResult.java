/*
 * HttpTransport built on HttpURLConnection. openConnection casts the URL's connection, and
 * prepareConnection sets the method and an optional content type. writeBody and readResponse move
 * raw bytes, and shouldRetry turns each failure into a THMStatusCode in status and never asks for
 * a retry. status is the only state: it starts at THM_OK and is only ever overwritten with an
 * error code here.
 */
package app.support;

import com.threatmetrix.TrustDefenderMobile.TrustDefenderMobile.THMStatusCode;
import com.turbomanage.httpclient.HttpMethod;
import com.turbomanage.httpclient.HttpRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Plain HttpURLConnection transport that keeps, in status, the reason of the last failed request.
 */
public class StatusResult implements HttpTransport {

    /**
     * volatile, so a thread reading status sees the latest code written by the thread that ran the
     * request.
     */
    public volatile THMStatusCode status = THMStatusCode.THM_OK;

    @Override
    public HttpURLConnection openConnection(String url) throws IOException {
        // The cast holds for http and https URLs. Other schemes give a connection of another type,
        // and the cast throws ClassCastException.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Override
    public void prepareConnection(HttpURLConnection conn, HttpMethod method, String contentType)
            throws ProtocolException {
        conn.setRequestMethod(method.name());
        // With a null content type, no Content-Type header is set.
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
    }

    @Override
    public void writeBody(OutputStream out, byte[] body) throws IOException {
        out.write(body);
    }

    @Override
    public byte[] readResponse(InputStream in) throws IOException {
        // Copies the stream in 4096-byte chunks until read returns -1 at end of stream. An empty
        // stream gives an empty array, not null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public boolean shouldRetry(HttpRequestException requestException) {
        Throwable cause = requestException.getCause();
        // The cause picks the code: unknown host, timeout, or a connection error for anything
        // else. A null cause also falls to the last branch, because instanceof is false for null.
        if (cause instanceof UnknownHostException) {
            status = THMStatusCode.THM_HostNotFound_Error;
        } else if (cause instanceof SocketTimeoutException) {
            status = THMStatusCode.THM_NetworkTimeout_Error;
        } else {
            status = THMStatusCode.THM_Connection_Error;
        }
        // Always false, so every request fails after a single attempt, with its reason left in
        // status.
        return false;
    }
}
