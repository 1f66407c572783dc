package app.support;

import com.kenai.jbosh.BOSHMessageEvent;

/**
 * It has a single method, so a lambda can implement it.
 */
public interface MessageSentListener
{
    /**
     * Called each time a request is sent.
     * 
     * @param event the event describing the sent request
     */
    void requestSent(BOSHMessageEvent event);
}
