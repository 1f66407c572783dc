/*
 * Supplies a no-op HttpCallback for RequestTask. It never reports cancellation and ignores errors,
 * connections and responses. RequestTask's run() therefore relies only on send's return value and
 * the shared StatusResult.
 */
package app.support;

import java.net.HttpURLConnection;

final class ResponseCallback implements HttpCallback {
        
        /**
         * Stored at construction; none of the callback methods here read it.
         */
        final RequestTask owner;
        
        ResponseCallback(RequestTask owner) { this.owner = owner; }
        
        @Override
        public final boolean isCancelled() {
            return false;
        }

        @Override
        public final void onError(final String message) {
            // Nothing
        }

        @Override
        public final void onConnected(final HttpURLConnection conn, final Object credentials) {
            // Nothing
        }
            
        @Override
        public final void onResponse(final UrlConnectionResponse response) {
            // Nothing
        }

       
    }
