package app.support;

import java.util.Map;

public abstract class MessagePart {
    MessagePart() {
    }

    public abstract Map<AttributeKey, String> getParts();
    public abstract String getType();

    /**
     * Returns null when the part map lacks the key or maps it to null.
     */
    public final String getValue(AttributeKey key) {
        return getParts().get(key);
    }

    static AttributeKey getBodyKey() {
        return AttributeKey.of("body");
    }

}
