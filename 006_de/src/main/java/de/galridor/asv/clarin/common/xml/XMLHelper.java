/*
 * Static helpers that parse a string into a DOM document, serialise documents or nodes back to
 * text, and read, set or remove node content selected by XPath expressions. Each call builds its
 * own factory, XPath or transformer, so no state is shared between calls. Most failures are logged
 * and turned into nothing, null or an empty collection; only setting content throws to the caller.
 */
package de.galridor.asv.clarin.common.xml;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.galridor.asv.clarin.common.tuple.Maybe;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLHelper {

	private final static Logger log = LoggerFactory.getLogger(XMLHelper.class);

	public static Maybe<Document> getDocumentFromString(String content) {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		// Turning these features off keeps the parser from fetching external entities or DTDs; a
		// parser that does not support one of them makes setFeature throw
		// ParserConfigurationException, and the method then returns nothing.
		try {
			// do not resolve external entities or external DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilder = docBuilderFactory.newDocumentBuilder();
			log.trace("Trying to parse document...");
			final Document doc = docBuilder.parse(new InputSource(new StringReader(content)));
			return Maybe.just(doc);
		} catch (ParserConfigurationException e) {
			log.error(e.toString());
		} catch (SAXException e) {
			log.error(e.toString());
		} catch (IOException e) {
			log.error(e.toString());
		}
		return Maybe.nothing();
	}

	/**
	 * Unlike the other readers this returns null, not nothing, when serialisation fails.
	 */
	public static String convertDocumentToString(Document doc) {
		try {
			final TransformerFactory tf = TransformerFactory.newInstance();
			final Transformer transformer = tf.newTransformer();
			final StringWriter writer = new StringWriter();
			log.trace("Converting document to String...");
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.getBuffer().toString();
		} catch (TransformerConfigurationException e) {
			log.error(e.toString());
		} catch (TransformerException e) {
			log.error(e.toString());
		}
		return null;
	}

	/**
	 * An expression with no match leaves the document unchanged, and an invalid expression is only
	 * logged.
	 */
	public static void removeSubtreeBelow(Document doc, String xpathExpression) {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			log.trace("Removing '" + xpathExpression + "' from document...");
			Object hits = xpath.evaluate(xpathExpression, doc, XPathConstants.NODESET);
			
			// if any nodelist for the expression was found, remove its nodes
			if (hits instanceof NodeList) {
				NodeList list = (NodeList) hits;
				log.trace("Found " + list.getLength() + " nodes. Removing...");
	
				for (int i = 0; i < list.getLength(); i++) {
					// get from NodeList the kth-Node
					Node nodeToBeRemoved = list.item(i);
					// and detach it from its parent
					final Node parentNode = nodeToBeRemoved.getParentNode();
					// Detaching the node takes its whole subtree with it, so a match nested inside
					// an earlier match goes along with its ancestor.
					parentNode.removeChild(nodeToBeRemoved);
				}
			} else {
				log.error("No nodelist found below '" + xpathExpression + "'. Nothing to remove...");
			}
		} catch (XPathExpressionException e) {
			log.error(e.toString());
		}
	}

	/**
	 * Evaluating as a string gives, per XPath, the text of the first matching node in document
	 * order; a valid expression with no match yields an empty string inside just, not nothing.
	 */
	public static Maybe<String> getNodeContentForXPath(Document doc, String xpathExpression) {
		final XPath xpath = XPathFactory.newInstance().newXPath();

		try {
			log.trace("Evaluating " + xpathExpression);
			return Maybe.just((String) xpath.evaluate(xpathExpression, doc, XPathConstants.STRING));
		} catch (XPathExpressionException e) {
			log.error(e.toString());
			return Maybe.nothing();
		}
	}

	public static void setNodeContentForXPath(Document doc, String xpathExpression, final String newContent) throws XPathExpressionException {
		final XPath xpath = XPathFactory.newInstance().newXPath();

		log.trace("Fetching node at " + xpathExpression);
		final Object hits = xpath.evaluate(xpathExpression, doc, XPathConstants.NODESET);
		if (hits instanceof NodeList) {
			final NodeList list = (NodeList) hits;
			// Zero matches fail here as well, so the expression must select exactly one node.
			if (list.getLength() != 1) {
				throw new XPathExpressionException("Expression '" + xpathExpression + "' must not match multiple (" + list.getLength() + ") nodes!");
			} else {
				log.trace("Node fetched. Setting new content '" + newContent + "' to " + xpathExpression);
				final Node node = list.item(0);
				// setTextContent replaces all children of the node with a single text node.
				node.setTextContent(newContent);
			}
		}
	}

	/**
	 * Collects the text content of every match in document order, keeping duplicates; an invalid
	 * expression gives an immutable empty list instead of the modifiable one.
	 */
	public static List<String> getNodeContentsForXPath(Document doc, String xpathExpression) {
		try {
			final XPath xpath = XPathFactory.newInstance().newXPath();

			log.trace("Evaluating " + xpathExpression);
			final Object hits = xpath.evaluate(xpathExpression, doc, XPathConstants.NODESET);
			final List<String> content = Lists.newLinkedList();
			if (hits instanceof NodeList) {
				final NodeList list = (NodeList) hits;
				log.trace(list.getLength() + " nodes found.");
				for (int i = 0; i < list.getLength(); i++) {
					final Node item = list.item(i);
					content.add(item.getTextContent());
				}
			} else {
				log.error("No nodes found for " + xpathExpression);
			}
			return content;
		} catch (XPathExpressionException e) {
			log.error(e.toString());
		}
		return Collections.emptyList();
	}

	/**
	 * Serialises the node itself, tags included, with a default identity transformer; if the
	 * transform fails, whatever was written so far is returned, possibly empty.
	 */
	protected static String retrieveXMLInsideOfNode(Node node) {
		final StringWriter sw = new StringWriter();
		try {
			final Transformer t = TransformerFactory.newInstance().newTransformer();
			t.transform(new javax.xml.transform.dom.DOMSource(node), new javax.xml.transform.stream.StreamResult(sw));
		} catch (javax.xml.transform.TransformerException te) {
			log.error(te.toString());
		}
		return sw.toString();
	}

	/**
	 * Returns the serialised XML of every matching node as a hash set, so identical fragments
	 * collapse into one entry and document order is lost.
	 */
	public static Set<String> getXMLDocumentBelowNode(Document doc, String xpathExpression) {
		try {
			final XPath xpath = XPathFactory.newInstance().newXPath();

			log.trace("Evaluating " + xpathExpression);
			final Object hits = xpath.evaluate(xpathExpression, doc, XPathConstants.NODESET);
			final Set<String> content = Sets.newHashSet();
			if (hits instanceof NodeList) {
				final NodeList list = (NodeList) hits;
				log.trace(list.getLength() + " nodes found.");
				for (int i = 0; i < list.getLength(); i++) {
					final String xml = retrieveXMLInsideOfNode(list.item(i));
					content.add(xml);
				}
			} else {
				log.error("No nodes found for " + xpathExpression);
			}
			return content;
		} catch (XPathExpressionException e) {
			log.error(e.toString());
		}
		return Collections.emptySet();
	}

}
