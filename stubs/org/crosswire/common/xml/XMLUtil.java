// Stand-in for JSword's XMLUtil: writes a provider's events as XML text.
package org.crosswire.common.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

public class XMLUtil {
	public static String writeToString(SAXEventProvider provider) throws SAXException {
		try {
			TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
			handler.getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			handler.setResult(new StreamResult(out));
			provider.provideSAXEvents(handler);
			return out.toString();
		} catch (TransformerConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
