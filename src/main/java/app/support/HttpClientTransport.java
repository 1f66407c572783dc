/*
 * Keeps one Apache HTTP client for sending BOSH message parts and rebuilds it whenever the proxy
 * changes. A lock guards the proxy and client as a pair: setProxy swaps both, cancel shuts the
 * client's connections and clears both, and send reads both, creating a client first if none
 * exists. Each send returns an HttpCall bound to the client read at that moment, and the post
 * itself runs later, outside the lock.
 */
package app.support;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Transport implementation based on Apache HTTP Client.
 * 
 */
final class HttpClientTransport implements
        Transport {
    /**
     * Null until setProxy is called; a null proxy means direct connections.
     */
    private ProxyConfig proxy;
    private HttpClient client;
    /**
     * Guards proxy and client together, so send never sees one of them updated without the other.
     */
    private final Lock lock = new ReentrantLock();
    HttpClientTransport() {
    	HttpClient.class.getName();
    }
    
    @Override
    public void setProxy(ProxyConfig proxy) {
        lock.lock();
        try {
            this.proxy = proxy;
            // A new client is built here, under the lock, on every setProxy call, even when the
            // proxy is unchanged.
            this.client = createClient(proxy);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void cancel() {
        lock.lock();
        try {
            if (client != null) {
                ClientConnectionManager manager = client.getConnectionManager();
                // Closes all connections, both idle and active.
                manager.shutdown();
            }
        } finally {
            // Cleared in finally so a throwing shutdown still empties the transport; the next send
            // then builds a client with no proxy.
            this.proxy = null;
            this.client = null;
            lock.unlock();
        }
    }

    @Override
    public BoshResponseSource send(BoshSession session,
            MessagePart part) {
        // Copies taken under the lock for use after it is released.
        HttpClient currentClient;
        ProxyConfig currentProxy;
        lock.lock();
        try {
            // Rebuilt lazily under the lock, for example after cancel, using whatever proxy is
            // currently set.
            if (client == null) {
                client = createClient(proxy);
            }
            currentClient = client;
            currentProxy = proxy;
        } finally {
            lock.unlock();
        }
        // The call holds the references read under the lock, so a later setProxy or cancel does
        // not swap its client.
        return new HttpCall(currentClient, currentProxy, session, part);
    }

    
    /**
     * Creates an HTTP client using the given proxy settings.
     */
    private synchronized HttpClient createClient(ProxyConfig proxy) {
        // Set up and initialise the client.
        HttpParams params = new BasicHttpParams();
        // Caps connections across all routes at 100 for this client.
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Request bodies are sent without waiting for a 100-Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        // A proxy is used only when its host is set and its port is nonzero; otherwise connections
        // go direct.
        if (proxy != null && proxy.getProxyHost() != null
                && proxy.getProxyPort() != 0) {
            // For example, a proxy whose host is set but whose port is 0 still yields a direct
            // client.
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(proxy.getProxyHost(), proxy
                            .getProxyPort()));
        }
        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Registers plain HTTP on port 80 and HTTPS on port 443, the default ports of those
        // schemes.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // Uses the library's default SSL socket factory, with hostname checks set to the
        // browser-compatible rule.
        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", factory, 443));

        // Create an HttpClient with the ThreadSafeConnManager. This connection
        // manager
        // must be used if more than one thread will be using the HttpClient.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }
}
