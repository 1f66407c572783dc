// Stands in for org.apache.harmony.javax.security.auth.callback.CallbackHandler (an Android XMPP
// port's copy of the JAAS callback API, not served): the app only names the type.
package org.apache.harmony.javax.security.auth.callback;

/**
 * Has no handle(Callback[]) method, unlike the JAAS interface it copies.
 */
public interface CallbackHandler {
}
