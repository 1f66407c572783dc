/*
 * Thin wrapper over BaseHttpClient: setCallback installs the callback as the strategy, and send
 * passes the path and parameters to request.
 */
package app.support;

/**
 * The concrete client: requests go through a StatusResult, which records why a request failed.
 */
public class HttpRequest extends BaseHttpClient {

    public HttpRequest(String baseUrl, StatusResult result) {
        super(baseUrl, result);
    }

    public void setCallback(HttpCallback callback) {
        setStrategy(callback);
    }

    /**
     * GET of baseUrl + path with the params as query string; null on failure.
     */
    public UrlConnectionResponse send(String path, UrlParams params) {
        return request(path, params);
    }
}
