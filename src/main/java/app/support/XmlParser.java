package app.support;

import org.kxml2.io.KXmlParser;

/**
 * The pull parser the add-on list and the RTL locale list are read with.
 */
public class XmlParser extends KXmlParser {
}
