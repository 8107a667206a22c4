/*
 * Parses an XML string into a DOM Document and serialises it back. ProcessingMetadata reuses the
 * package-level parse and toXMLString, so both kinds of metadata share one parser and one output
 * form.
 */
package norsavo.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The source metadata of a record, an XML element such as {@code <source url="..."/>}.
 */
public class SourceMetadata {

    private final Document document;

    public SourceMetadata(String xml) throws SAXException {
        document = parse(xml);
    }

    public String getXMLString() {
        return toXMLString(document);
    }

    static Document parse(String xml) throws SAXException {
        try {
            // A fresh factory and builder is made on every call. Configuration and read failures
            // are rewrapped as SAXException, so callers handle one checked exception type.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | IOException e) {
            throw new SAXException(e);
        }
    }

    /** Serialises the document without an XML declaration, on one line as long as the input was. */
    static String toXMLString(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, the output starts directly with the root element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            // Transformation failures become unchecked, so getXMLString declares no exception.
            throw new IllegalStateException(e);
        }
    }
}
