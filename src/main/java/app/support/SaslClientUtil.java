/*
 * Creates a SASL client by checking the requested mechanisms against the names of a single
 * PlainAndDigestSaslClientFactory and, on any match, letting that factory build the client.
 */
package app.support;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class SaslClientUtil {

	/**
	 * Each call builds a fresh table holding one new factory, so the enumeration has exactly one
	 * element for nextElement to take.
	 */
	public static Enumeration<PlainAndDigestSaslClientFactory> getClientFactories() {
		final Hashtable<PlainAndDigestSaslClientFactory, Object> table = new Hashtable<PlainAndDigestSaslClientFactory, Object>();
		table.put(new PlainAndDigestSaslClientFactory(), new Object());
		return table.keys();
	}

	public static SaslClient createSaslClient(String[] mechanisms, String authorizationId,
			String protocol, String serverName, Map<String, ?> props, CallbackHandler callbackHandler) {

		if (mechanisms == null) {
			// A null array throws with the message key auth.33; an empty array matches nothing and
			// returns null.
			throw new NullPointerException("auth.33"); // $NON-NLS-1$
		}
		boolean mechanismMatched = false;
		PlainAndDigestSaslClientFactory factory = getClientFactories().nextElement();
		// find mechanism that could be used and suit for mechanisms
		String[] mechanismsSupport = factory.getMechanismNames(null);
		if (mechanismsSupport != null) {
			// The result only records whether any supported name appears. Example:
			// {"GSSAPI","PLAIN"} matches and the factory returns a PLAIN client, while {"GSSAPI"}
			// returns null without calling the factory.
			for (int idxSup = 0; idxSup < mechanismsSupport.length; idxSup++) {
				for (int idx = 0; idx < mechanisms.length; idx++) {
					if (mechanismsSupport[idxSup].equals(mechanisms[idx])) {
						mechanismMatched = true;
						break;
					}
				}
			}
		}
		return (mechanismMatched ? factory.createSaslClient(mechanisms, authorizationId, protocol,
				serverName, props, callbackHandler) : null);
	}

}
