package app.support;

/**
 * Transport for session messages.
 * 
 */
interface Transport
{
    /**
     * Send a message.
     * 
     * @param state
     *            - connection state
     * @param part
     *            - message
     * @return source of the reply
     */
    BoshResponseSource send(BoshSession state, MessagePart part);

    /**
     * Cancel all send operations.
     */
    void cancel();

    /**
     * Set the proxy that later requests go through.
     * 
     * @param proxy
     *            - proxy host and port
     */
    void setProxy(ProxyConfig proxy);
}
