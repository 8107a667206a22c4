// Stand-in for JSword's BookData: the texts that a book holds for the single keys of a key, in the
// key's order; a key the book lacks gives no text.
package org.crosswire.jsword.book;

import java.util.List;

import org.crosswire.common.xml.SAXEventProvider;
import org.xml.sax.helpers.AttributesImpl;

public class BookData {
	private final List<String> names, texts;

	BookData(List<String> names, List<String> texts) {
		this.names = names;
		this.texts = texts;
	}

	/** @return the texts, one a line */
	public String getPlainText() {
		return String.join("\n", texts);
	}

	/** @return the texts as OSIS: an osis element holding a div, with the key as osisID, for each text */
	public SAXEventProvider getSAXEventProvider() {
		return handler -> {
			handler.startDocument();
			handler.startElement("", "osis", "osis", new AttributesImpl());
			for (int i = 0; i < texts.size(); i++) {
				AttributesImpl attrs = new AttributesImpl();
				attrs.addAttribute("", "osisID", "osisID", "CDATA", names.get(i));
				handler.startElement("", "div", "div", attrs);
				handler.characters(texts.get(i).toCharArray(), 0, texts.get(i).length());
				handler.endElement("", "div", "div");
			}
			handler.endElement("", "osis", "osis");
			handler.endDocument();
		};
	}
}
