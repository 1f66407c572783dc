/*
 * Holds the attribute map a parser found; the map is stored as passed, not copied, and returned as
 * is.
 */
package app.support;

import java.util.Map;

/**
 * What a ResponseParser found in a body: its attributes.
 */
final class ParsedBody {

    private final Map<AttributeKey, String> attributes;

    ParsedBody(Map<AttributeKey, String> attributes) {
        this.attributes = attributes;
    }

    Map<AttributeKey, String> getAttributes() {
        return attributes;
    }
}
