package app.support;

import com.kenai.jbosh.BOSHException;

import java.util.Collections;
import java.util.Map;

/**
 * A container object for holding a set of BOSH response attributes.
 */
final class BoshResponseAttributes extends MessagePart {

	/**
	 * A response parser instance to utilize for processing responses.
	 */
	private static final ResponseParser PARSER =
			new DefaultResponseParser();

	/**
	 * Parsed attributes extracted from the response message.
	 */
	private final Map<AttributeKey, String> attributes;

	/**
	 * Raw source text of the message.
	 */
	private final String source;

	/**
	 * Creates a new BoshResponseAttributes object for the set of provided
	 * attributes.
	 * 
	 * @param attrs a map of attributes
	 * @param source source text of the attributes
	 */
	private BoshResponseAttributes(
			final Map<AttributeKey, String> attrs,
			final String source) {
		this.attributes = attrs;
		this.source = source;
	}

	/**
	 * Parse the provided body, returning an instance of {@link
	 * BoshResponseAttributes}.
	 * 
	 * @param body raw message body
	 * @return a new {@link BoshResponseAttributes} instance
	 * @throws BOSHException on parsing error
	 */
	public static BoshResponseAttributes parse(
			final String body)
					throws BOSHException {
		// A parse error propagates as BOSHException, and no instance is created.
		ParsedBody parsed = PARSER.parse(body);
		return new BoshResponseAttributes(parsed.getAttributes(), body);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<AttributeKey, String> getAttributes() {
		// Returns a read-only view over the stored map; the map itself is not copied.
		return Collections.unmodifiableMap(attributes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toXml() {
		// Returns the raw body text that was passed to parse.
		return this.source;
	}

}
