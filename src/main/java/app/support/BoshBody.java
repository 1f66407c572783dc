/*
 * Wraps a JID string as an attribute value set to type 1; create returns null for a null JID.
 */
package app.support;

import com.kenai.jbosh.BOSHException;

final class BoshBody extends AttributeValue {

	private BoshBody(String jid) throws BOSHException {
		super(jid);
		setType(1);
	}

	static BoshBody create(String bjid) throws BOSHException {
		if (bjid == null) {
			return null;
		}
		return new BoshBody(bjid);
	}
}
