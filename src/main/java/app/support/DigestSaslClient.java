/*
 * Holds the settings of one DIGEST-MD5 exchange: the authorization id, the digest-uri, the
 * properties and the handler asked for credentials. Instances come only from the static create,
 * since the constructor is private.
 */
package app.support;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

/**
 * DIGEST-MD5 clients: each one is bound to the digest-uri "protocol/serverName" it authenticates to.
 */
final class DigestSaslClient implements SaslClient {

    private final String authorizationId;
    private final String digestUri;
    private final Map<String, ?> props;
    private final CallbackHandler callbackHandler;

    private DigestSaslClient(String authorizationId, String digestUri, Map<String, ?> props,
            CallbackHandler callbackHandler) {
        this.authorizationId = authorizationId;
        this.digestUri = digestUri;
        this.props = props;
        this.callbackHandler = callbackHandler;
    }

    static SaslClient create(String authorizationId, String protocol, String serverName,
            Map<String, ?> props, CallbackHandler callbackHandler) {
        // The digest-uri is the protocol and server name joined by a slash, e.g. protocol ldap and
        // server host1 give "ldap/host1".
        return new DigestSaslClient(authorizationId, protocol + "/" + serverName, props, callbackHandler);
    }
}
