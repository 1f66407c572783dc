package app.support;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


/**
 * @see <p>{@link Context#getAssets()}</p>
 * Class to retrieve the RTL language locale list from the assets
 */
public class RtlLanguageXmlParser {
	private static final String sAdaptxtDebug = "KPTParseRTLLanguageXml";
	//list of rtl languages in Msi lang xml file
	private static String mMsiLangXmlFileName = "RTLList.xml";

	//xml tags in Msi lang xml file
	private static String XML_CONTENTS_TAG = "contents";
	private static String XML_LOCALE_TAG = "locale";
	private static String XML_LOCALE_NAME_TAG = "syslocale";
	/**
	 * Function to parse rtl language list xml
	 * @param context application context
	 * @return List of RTL language Locale strings
	 */
	public static List<String> parseXmlMsi(Context context) {
		// Returns whatever was collected. A missing asset or parse error gives an empty or partial
		// list, never null.
		List<String> rtlLangList = new ArrayList<String>();
		InputStream myIns = null;
		try {
			myIns = context.getAssets().open(mMsiLangXmlFileName);
			XmlParser parser = new XmlParser();
			parser.setInput(myIns, null);
			boolean done = false;
			try {
				int eventType = parser.getEventType();
				do {
					String name = null;
					switch (eventType) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						// Each locale tag adds its syslocale attribute, which is null when the
						// attribute is absent.
						if (name.equals(XML_LOCALE_TAG)) {
							rtlLangList.add(parser.getAttributeValue(null, XML_LOCALE_NAME_TAG));
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						// Parsing stops at the closing contents tag even if the document
						// continues. END_DOCUMENT also ends the loop.
						if(name.equals(XML_CONTENTS_TAG)) {
							done = true;
						}
						break;
					}
					eventType = parser.next();
				} while (!done && (eventType != XmlPullParser.END_DOCUMENT));

			} catch (Exception e) {
			}

		} catch (XmlPullParserException e) {
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}  finally {
			// The stream is closed on every path, and close failures are ignored.
			if (myIns != null) {
				try {
					myIns.close();
				} catch (IOException e) {
				}
			}
		}
		
		return rtlLangList;
	}
}
