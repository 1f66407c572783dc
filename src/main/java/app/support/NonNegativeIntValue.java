/*
 * Wraps an attribute string whose parsed value must not be negative. The private constructor makes
 * parse the only way to create one from outside, and parse passes null through.
 */
package app.support;

import com.kenai.jbosh.BOSHException;

/**
 * Value parsed from a string, required to be at least zero.
 */
final class NonNegativeIntValue extends AttributeValue {

    /**
     * Private constructor used by factory.
     */
    private NonNegativeIntValue(String value) throws BOSHException {
        super(value);
        // Runs after the base class parses the string, so negative values are rejected with
        // BOSHException.
        checkMinValue(0);
    }

    /**
     * Create a new NonNegativeIntValue by parsing the specified string.
     *
     * @param value String to parse
     * @return parsed value or <code>null</code> if the input was
     *  <code>null</code>
     * @throws BOSHException if the string cannot be parsed or the value
     *  is below zero
     */
    static NonNegativeIntValue parse(String value) throws BOSHException {
        // Null input returns null instead of throwing. Callers must check for null.
        if (value == null) {
            return null;
        }
        // A parse or range failure throws BOSHException from the constructor, so a caller never
        // receives an unchecked value.
        return new NonNegativeIntValue(value);
    }

}
