/*
 * Marker interface that holds a nested base class. Instances of that class carry a name and print
 * as it through toString, and subclasses create them through the protected constructor.
 */
package app.support;

/**
 * Keys named by a string.
 */
public interface StringKeys {
    class StringKey {

        private final String name;

        protected StringKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
