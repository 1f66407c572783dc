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
     * Set listener.
     * 
     * @param listener
     *            - listener
     */
    void setListener(ProxyConfig listener);
}
