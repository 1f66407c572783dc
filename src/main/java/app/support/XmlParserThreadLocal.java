/*
 * Gives each thread, on its first get, its own SoftReference for an XmlPullParser that starts out
 * holding null.
 */
package app.support;

import java.lang.ref.SoftReference;

import org.xmlpull.v1.XmlPullParser;

final class XmlParserThreadLocal extends ThreadLocal {

    XmlParserThreadLocal() {
    }

    @Override
    protected Object initialValue() {
        return createParserRef();
    }

    protected SoftReference<XmlPullParser> createParserRef() {
        return new SoftReference<XmlPullParser>(null);
    }

}
