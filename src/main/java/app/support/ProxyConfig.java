/*
 * Immutable holder of an HTTP proxy host and port for a transport to read. Both are fixed at
 * construction and are only exposed through package-private getters.
 */
package app.support;

/**
 * Client settings a transport reads: the HTTP proxy, if any (a null host or port 0 means none).
 */
final class ProxyConfig {

    private final String proxyHost;
    private final int proxyPort;

    ProxyConfig(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    String getProxyHost() {
        return proxyHost;
    }

    int getProxyPort() {
        return proxyPort;
    }
}
