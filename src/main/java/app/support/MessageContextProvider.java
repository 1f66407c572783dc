/*
 * Single-method contract for any type that can supply a MessageContext.
 */
package app.support;

public interface MessageContextProvider {
  MessageContext getMessageContext();
}
