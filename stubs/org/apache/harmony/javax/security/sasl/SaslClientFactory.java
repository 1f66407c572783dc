// Stands in for org.apache.harmony.javax.security.sasl.SaslClientFactory (the SASL API of an Android
// XMPP port, not served).
package org.apache.harmony.javax.security.sasl;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

public interface SaslClientFactory {

    /**
     * Declares no SaslException, unlike the real factory method.
     */
    SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol,
            String serverName, Map<String, ?> props, CallbackHandler cbh);

    String[] getMechanismNames(Map<String, ?> props);
}
