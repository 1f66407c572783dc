/*
 * Holds one value fixed at construction. toString returns String.valueOf of that value, so a null
 * value prints as null.
 */
package app.support;

/**
 * Base of a type that wraps one value.
 */
class Wrapper<T> {

    protected final T value;

    Wrapper(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
