/*
 * Callback interface that is given each BOSH message event received on a connection.
 */
package app.support;

import com.kenai.jbosh.BOSHMessageEvent;

public interface BoshMessageListener {
    void responseReceived(BOSHMessageEvent receivedMessageEvent);
}
