package norsavo.common;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The processing metadata of a record, an XML element to which each processing step adds
 * {@code <entry key="...">value</entry>} children.
 */
public class ProcessingMetadata {

    private final Document document;

    public ProcessingMetadata(String xml) {
        try {
            document = SourceMetadata.parse(xml);
        } catch (SAXException e) {
            throw new IllegalArgumentException("Unparsable processing metadata: " + xml, e);
        }
    }

    public void addEntry(String key, String value) {
        Element entry = document.createElement("entry");
        entry.setAttribute("key", key);
        entry.setTextContent(value);
        document.getDocumentElement().appendChild(entry);
    }

    public String getXMLString() {
        return SourceMetadata.toXMLString(document);
    }
}
