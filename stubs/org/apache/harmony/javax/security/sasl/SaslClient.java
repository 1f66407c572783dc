// Stands in for org.apache.harmony.javax.security.sasl.SaslClient (the SASL API of an Android XMPP
// port, not served): the app only names the type.
package org.apache.harmony.javax.security.sasl;

/**
 * Declares none of the SaslClient methods, such as evaluateChallenge or dispose.
 */
public interface SaslClient {
}
