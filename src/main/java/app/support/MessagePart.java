/*
 * Base for message parts that expose string attributes by key and render as XML; getAttribute
 * reads one entry from the subclass's map.
 */
package app.support;

import java.util.Map;

public abstract class MessagePart {
    MessagePart() {
    }

    public abstract Map<AttributeKey, String> getAttributes();
    public abstract String toXml();

    public final String getAttribute(AttributeKey key) {
        return getAttributes().get(key);
    }

    static AttributeKey getBodyKey() {
        return AttributeKey.of("body");
    }

}
