package app.support;

import com.kenai.jbosh.BOSHException;

/**
 * Value parsed from a string, required to be at least zero.
 */
final class ParsedJid extends JidBase {

    /**
     * Private constructor used by factory.
     */
    private ParsedJid(String jid) throws BOSHException {
        super(jid);
        // Runs after the base class parses the string, so negative values are rejected with
        // BOSHException.
        checkMinValue(0);
    }

    /**
     * Create a new ParsedJid by parsing the specified string.
     *
     * @param jid String to parse
     * @return parsed value or <code>null</code> if the input was
     *  <code>null</code>
     * @throws BOSHException if the string cannot be parsed or the value
     *  is below zero
     */
    static ParsedJid parse(String jid) throws BOSHException {
        // Null input returns null instead of throwing. Callers must check for null.
        if (jid == null) {
            return null;
        }
        return new ParsedJid(jid);
    }

}
