/*
 * Base for attribute values that keeps the raw string and offers checks for subclasses to run,
 * each throwing BOSHException when it fails.
 */
package app.support;

import com.kenai.jbosh.BOSHException;

/**
 * An attribute value kept as given; checkMinValue reads it as an integer, checkMinimum bounds its
 * length.
 */
abstract class AttributeValue {

    private final String value;
    private int type;

    AttributeValue(String value) throws BOSHException {
        this.value = value;
    }

    void setType(int type) {
        this.type = type;
    }

    void checkMinimum(int minLength) throws BOSHException {
        if (value.length() < minLength) {
            throw new BOSHException("Value shorter than " + minLength + ": " + value);
        }
    }

    void checkMinValue(int min) throws BOSHException {
        long number;
        try {
            // Whitespace is trimmed first, so " 30 " reads as 30. Parsing as long lets values
            // beyond int range still be compared with min.
            number = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new BOSHException("Could not parse an integer from: " + value, e);
        }
        // With min 1, "0" fails and "1" passes.
        if (number < min) {
            throw new BOSHException("Value below " + min + ": " + value);
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
