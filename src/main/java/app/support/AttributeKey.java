/*
 * Value object for an attribute name. equals and hashCode use only the name, so keys built
 * separately by of for the same string match in hash maps. of creates a new instance on every
 * call, so compare keys with equals.
 */
package app.support;

/**
 * Name of a BOSH body attribute (or element); equal names are equal keys.
 */
final class AttributeKey {

    private final String name;

    private AttributeKey(String name) {
        this.name = name;
    }

    static AttributeKey of(String name) {
        return new AttributeKey(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeKey && name.equals(((AttributeKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
