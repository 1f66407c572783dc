// Stands in for org.apache.qpid.management.common.sasl.PlainSaslClient, whose served version
// implements javax.security.sasl.SaslClient and throws SaslException; the app builds it as a harmony
// SaslClient for the PLAIN mechanism.
package org.apache.qpid.management.common.sasl;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

/**
 * Only stores its arguments; the real one builds PLAIN responses.
 */
public class PlainSaslClient implements SaslClient {

    private final String authorizationID;
    private final CallbackHandler cbh;

    public PlainSaslClient(String authorizationID, CallbackHandler cbh) {
        this.authorizationID = authorizationID;
        this.cbh = cbh;
    }
}
