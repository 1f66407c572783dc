package app.support;

import com.kenai.jbosh.BOSHException;

/** Value created from a string; {@link #create(String)} yields null for a null string. */
final class OptionalBoshString extends AttributeValue {

	/**
	 * Private constructor. Use {@link #create(String)} to create instances.
	 * 
	 * @param value
	 *            string value to encapsulate
	 * @throws BOSHException
	 *             on invalid string value
	 */
	private OptionalBoshString(final String value) throws BOSHException {
		super(value);
		// This is applied after the base constructor. If it throws BOSHException, create throws
		// instead of returning an instance.
		checkMinimum(0);
	}

	/**
	 * Create an instance of this string with the specified value.
	 * 
	 * @param value
	 *            string value, which may be {@code null}
	 * @return created instance
	 * @throws BOSHException
	 *             on invalid string value
	 */
	static OptionalBoshString create(final String value) throws BOSHException {
		// A null value yields null rather than an instance, and no checks run.
		if (value == null) {
			return null;
		}
		return new OptionalBoshString(value);
	}

}
