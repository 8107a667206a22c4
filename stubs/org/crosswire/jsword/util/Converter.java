// Stand-in for JSword's converter: turns the OSIS of BookData (an osis element holding a div with
// an osisID for each text) into HTML (html and body holding a p for each text, led by its key in b).
package org.crosswire.jsword.util;

import javax.xml.transform.TransformerException;

import org.crosswire.common.xml.SAXEventProvider;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

public class Converter {
	public SAXEventProvider convert(SAXEventProvider osis) throws TransformerException {
		return handler -> {
			XMLFilterImpl html = new XMLFilterImpl() {
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
					if (qName.equals("div")) {
						String key = atts.getValue("osisID");
						super.startElement("", "p", "p", new AttributesImpl());
						super.startElement("", "b", "b", new AttributesImpl());
						super.characters(key.toCharArray(), 0, key.length());
						super.endElement("", "b", "b");
						super.characters(new char[] { ' ' }, 0, 1);
					} else {
						super.startElement("", "html", "html", new AttributesImpl());
						super.startElement("", "body", "body", new AttributesImpl());
					}
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equals("div")) {
						super.endElement("", "p", "p");
					} else {
						super.endElement("", "body", "body");
						super.endElement("", "html", "html");
					}
				}
			};
			html.setContentHandler(handler);
			osis.provideSAXEvents(html);
		};
	}
}
