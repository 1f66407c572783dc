/*
 * Declares one shared StringKey subtype constant, UID_KEY, named "UID".
 */
package app.support;

public interface UidKeys {
    class UidKey extends StringKeys.StringKey {

        public static final UidKey UID_KEY = new UidKey("UID");

        protected UidKey(String name) {
            super(name);
        }
    }
}
