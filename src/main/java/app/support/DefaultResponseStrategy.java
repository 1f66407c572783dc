/*
 * Every callback is empty; only isCancelled returns a value.
 */
package app.support;

import java.net.HttpURLConnection;

/**
 * The strategy a client starts with: never cancels and ignores every event.
 */
class DefaultResponseStrategy implements HttpCallback {

    @Override
    public void onConnected(HttpURLConnection conn, Object body) {
    }

    @Override
    public void onResponse(UrlConnectionResponse response) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public boolean isCancelled() {
        // Constant false, so a request using this strategy is never stopped early.
        return false;
    }
}
