/*
 * An HTTP callback that ignores every event: it never reports cancellation and discards errors,
 * connections and responses.
 */
package app.support;

import java.net.HttpURLConnection;

final class EmptyResponseHandler implements HttpCallback
{
    final HttpClientOwner owner;

    EmptyResponseHandler(HttpClientOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void onError(String error) {}

    @Override
    public final void onConnected(HttpURLConnection connection, Object uploadData) {}

    @Override
    public final void onResponse(UrlConnectionResponse response) {}
}
