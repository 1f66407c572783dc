/*
 * SASL client factory for PLAIN and DIGEST-MD5 that builds a client for the first supported
 * mechanism in the caller's order.
 */
package app.support;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslClientFactory;
import org.apache.qpid.management.common.sasl.PlainSaslClient;

public class PlainAndDigestSaslClientFactory implements SaslClientFactory {

	@Override
	public SaslClient createSaslClient(String[] mechanisms, String authorizationId,
			String protocol, String serverName, Map<String, ?> props, CallbackHandler callbackHandler) {

		// Example: {"CRAM-MD5","DIGEST-MD5","PLAIN"} yields a digest client because DIGEST-MD5
		// comes first. Names are compared case-sensitively, and when nothing matches the method
		// returns null.
		for (int i = 0; i < mechanisms.length; i++) {
			if ("PLAIN".equals(mechanisms[i])) {
				return new PlainSaslClient(authorizationId, callbackHandler);
			} else if ("DIGEST-MD5".equals(mechanisms[i])) {
				return DigestSaslClient.create(authorizationId, protocol, serverName, props,
						callbackHandler);

			}
		}

		return null;
	}

	@Override
	public String[] getMechanismNames(Map<String, ?> props) {
		return new String[] { "PLAIN", "DIGEST-MD5" };
	}

}
