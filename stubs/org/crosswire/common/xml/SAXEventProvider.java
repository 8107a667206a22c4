// Stand-in for JSword's SAXEventProvider: XML given as SAX events to a handler.
package org.crosswire.common.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface SAXEventProvider {
	void provideSAXEvents(ContentHandler handler) throws SAXException;
}
