package app.support;

import java.net.HttpURLConnection;

/**
 * Events for one HTTP request. The body passed to onConnected is an untyped Object, so the caller
 * and the implementer must agree on its type.
 */
public interface HttpCallback {

    /**
     * Called with the open connection and the request body.
     *
     * @param conn
     * @param body request body (POST payload)
     */
    void onConnected(HttpURLConnection conn, Object body);

    /**
     * Called if HttpResponse received successfully.
     *
     * @param response The HTTP response
     */
    void onResponse(UrlConnectionResponse response);

    /**
     * Called if an error occurs during the request.
     *
     * @param msg The error message
     */
    void onError(String msg);

    /**
     * Return true to indicate that a request has been cancelled.
     *
     * @return true if request should be cancelled, otherwise return false
     */
    boolean isCancelled();

}
