/*
 * Parses a response string by skipping to its first start tag, requiring that tag to be the body
 * element, and returning that element's attributes keyed by AttributeKey. Each thread reuses its
 * own pull parser, held through a soft reference so it can be reclaimed under memory pressure and
 * rebuilt on the next call. Parser and I/O failures both come out as BOSHException carrying the
 * full body text.
 */
package app.support;

import android.util.Xml;

import com.kenai.jbosh.BOSHException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the attributes of the root body element with a pull parser kept per thread.
 */
final class DefaultResponseParser implements ResponseParser {

    private static final XmlParserThreadLocal PARSERS = new XmlParserThreadLocal();

    @Override
    public ParsedBody parse(String body) throws BOSHException {
        try {
            XmlPullParser parser = getParser();
            parser.setInput(new StringReader(body));
            int event = parser.getEventType();
            // Skips everything before the first tag; a document with no tag at all is an error.
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw new BOSHException("No body element found");
                }
                event = parser.next();
            }
            // With namespace processing on, getName gives the local name.
            if (!MessagePart.getBodyKey().equals(AttributeKey.of(parser.getName()))) {
                throw new BOSHException("Root element is not body: " + parser.getName());
            }
            Map<AttributeKey, String> attributes = new HashMap<AttributeKey, String>();
            // Only the root element's attributes are read; child content is ignored.
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                attributes.put(AttributeKey.of(parser.getAttributeName(i)), parser.getAttributeValue(i));
            }
            return new ParsedBody(attributes);
        } catch (XmlPullParserException e) {
            throw new BOSHException("Could not parse body: " + body, e);
        } catch (IOException e) {
            throw new BOSHException("Could not parse body: " + body, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static XmlPullParser getParser() throws XmlPullParserException {
        // The cast relies on PARSERS holding a SoftReference for this thread.
        SoftReference<XmlPullParser> ref = (SoftReference<XmlPullParser>) PARSERS.get();
        XmlPullParser parser = ref.get();
        // A cleared reference gets a fresh parser, which is stored for this thread.
        if (parser == null) {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            PARSERS.set(new SoftReference<XmlPullParser>(parser));
        }
        return parser;
    }
}
