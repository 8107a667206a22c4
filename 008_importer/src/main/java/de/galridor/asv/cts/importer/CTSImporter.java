/*
 * Imports one parsed XML edition into a URN store by walking it along a citation path whose
 * entries have the form "tag/type", one entry per level. extractInformationFromEdition is the
 * entry point. It resets counters, loads the path, and finds the text element. It then registers
 * the edition URN and calls nextStep, which recurses one level per path entry: it builds URNs from
 * n attributes, passes them to DBAccess with language, type and text properties, and hands leaf
 * text to addTextNode. curUrn must be set before the call, and curLang, curType and generatedN are
 * shared state that each step overwrites before addUrn reads it. The add* methods separately merge
 * corpus metadata into Options.
 */
package de.galridor.asv.cts.importer;

import de.galridor.asv.cts.tools.Logger;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.XMLErrorHandler;
import de.galridor.asv.cts.tools.segmentizer.StandardSegmentizer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.SAXException;

public class CTSImporter
{

	/**
	 * Splits leaf text into sentences in addTextNode when sentenceSegmentation is on.
	 */
	StandardSegmentizer seggi;

	/**
	 * Property codes handed to DBAccess.setProperty; this class itself writes TYPE, TEXT and LANG.
	 */
	public static final int SOURCE = 1;

	public static final int TYPE = 2;

	public static final int TEXT = 4;

	public static final int TITLE = 5;

	public static final int LANG = 6;

	public static final int CONTENTTYPE = 7;

	public static final int AUTHOR = 8;

	public static final int YEAR = 9;

	public static final int LICENCE = 10;

	/**
	 * Base URN of the edition; the caller sets it, and nextStep and repairThisURN append ":" plus
	 * the citation reference before cleaning.
	 */
	public String curUrn = "";

	/**
	 * Language written as LANG by addUrn; null suppresses the property, and
	 * extractInfoFromAttributes resets it for every element, so children do not inherit a parent's
	 * language.
	 */
	private String curLang = null;

	/**
	 * Type written as TYPE by addUrn; a path entry type of "*" makes extractInfoFromAttributes
	 * take it from the element's attributes or name.
	 */
	private String curType = null;

	/**
	 * The test in addUrn compares the value before incrementing, so the first flush comes on the
	 * 1001st call and then every 1001 calls.
	 */
	int batchSizeCounter = 0; // counts the number of urns before a new

	// commit will be send

	public String[] ctspath;

	/**
	 * Namespaces already sent as "ns" meta, so each is stored once per importer instance.
	 */
	public HashSet<String> nslist = new HashSet<String>();

	boolean isValidXML = Options.bool("useXML");

	/**
	 * For local sources ".xml" in this name is replaced by ".path" to locate the citation path
	 * file.
	 */
	public String ctsPathFileName = "";

	/**
	 * Per-depth counters for invented n values, indexed by nextStep depth; nextStep resets index
	 * depth+1 so numbering restarts under each parent.
	 */
	public int generatedN[];

	public int maxTextUnitLength = 0;

	/**
	 * "TEI" or "CTS"; selects how findTextElement locates the text and whether cleanUrn rewrites
	 * URNs at all.
	 */
	public String docMode = "TEI";

	/**
	 * Line separator that getTextFromElement turns into spaces unless lineSegmentation keeps lines
	 * apart.
	 */
	String nl = System.getProperty("line.separator");

	public CTSImporter()
	{
		super();
		seggi = new StandardSegmentizer();
	}

	/**
	 * Finds Elements with a given tag name.
	 * 
	 * 
	 * @param root
	 *            The base level for the search. All subordinate levels are
	 *            addressed.
	 * @param tag
	 *            An XML-Tag.
	 * @param recursive
	 *            if this set to false the importer dont search only for the
	 *            tagname on the first level
	 * @return A List of Elements that matches the tag.
	 * @throws IllegalArgumentException
	 *             If <em>root</em> is <em>null</em>
	 */
	public ArrayList<Element> findTag(ArrayList<Element> hits, Element root,
			String tag, boolean recursive) throws IllegalArgumentException
	{
		if (root == null) throw new IllegalArgumentException("Element is null.");
		// The caller's list is filled and returned, so callers pass a new list; children are
		// scanned in document order.
		List<Element> enumChilds = root.getChildren();
		Iterator<Element> iter = enumChilds.iterator();
		ArrayList<String> tags = new ArrayList<String>();
		// Alternatives are separated by "|", so "l|lg" matches elements named either l or lg.
		String[] tagarr = tag.split("\\|");
		for (int i = 0; i < tagarr.length; i++)
			tags.add(tagarr[i]);
		while (iter.hasNext())
		{
			Element childElement = iter.next();
			if (tags.contains(childElement.getName()))
			{
				hits.add(childElement);
			} else
			{

				// In non-recursive mode only non-matching children are searched further, so a
				// hit's own descendants are never collected and each branch yields its shallowest
				// matches.
				if (!recursive)
				{
					try
					{

						ArrayList<Element> list = findTag(
								new ArrayList<Element>(), childElement, tag,
								false);
						Iterator<Element> it = list.iterator();
						while (it.hasNext())
						{
							Element next = it.next();
							if (!hits.contains(next))
								hits.add(next);
						}
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
			// Recursive mode descends into every child, hits included, sharing the same list, so
			// matches at all depths accumulate in preorder.
			if (recursive)
			{
				try
				{
					ArrayList<Element> list = findTag(hits, childElement, tag,
							true);
					Iterator<Element> it = list.iterator();
					while (it.hasNext())
					{
						Element next = it.next();
						if (!hits.contains(next))
							hits.add(next);
					}
				}
				catch (IllegalArgumentException e)
				{
				}

			}

		}

		return hits;

	}

	private String getLang(Element e)
	{

		String lang = null;

		// Attribute names are local names, so xml:lang also matches; the last attribute named lang
		// wins, and null means none.
		Iterator<Attribute> itf = e.getAttributes().iterator();
		while (itf.hasNext())
		{
			Attribute att = itf.next();
			String n = att.getName();
			if (n.equals("lang"))
			{
				lang = att.getValue();
			}
		}

		return lang;
	}

	private void resetCounter()
	{

		// Restarts DBAccess URN numbering for each edition, only when document ids are in use.
		if (Options.USEDOCIDS) DBAccess.urnID = 0;
	}

	private void resetGeneratedN()
	{
		// 100 slots starting at 1; nextStep writes index depth+1, so citation depth must stay
		// below 99.
		generatedN = new int[100];
		for (int i = 0; i < generatedN.length; i++)
		{
			generatedN[i] = 1;
		}

	}

	public boolean extractInformationFromEdition(Document file)
	{

		// Order matters: the path must be loaded before ctspath[0] is read, and the counters must
		// be fresh before nextStep runs.
		resetCounter();

		isValidXML = Options.getParam("contentType").equals("xml");

		getCTSPath(ctsPathFileName);

		resetGeneratedN();

		Element textElement = null;
		try
		{
			// findTextElement throws NoSuchElementException when no text element exists; that case
			// is treated as not found.
			textElement = findTextElement(file.getRootElement());
		}
		catch (NullPointerException | NoSuchElementException e)
		{
		}
		if (textElement == null)
		{
			Logger.log("Error: No <text> Element found!");
			return false;
		}
		curLang = getLang(textElement);
		// The edition-level URN is typed "edwrap" because addUrn reads curType.
		curType = "edwrap";
		// For a path entry "div/book", "div" is the tag searched for at the first level.
		String firstCitationNode = ctspath[0].split("/")[0];

		ArrayList<Element> els = findTag(new ArrayList<Element>(), textElement,
				firstCitationNode, false);

		// The edition URN ends in ":", which addNameSpace relies on when it splits.
		String urn = cleanUrn(curUrn) + ":";
		if (els.size() > 0)
		{
			// A rejected edition URN stops the import with nothing below it stored.
			boolean lastURNWasOk = addUrn(urn);
			if (!lastURNWasOk)
			{
				return false;
			}

			if (Options.bool("storeNSAsMeta"))
			{
			}
			addNameSpace(urn);

			Iterator<Element> it = els.iterator();
			if (!it.hasNext())
			{
				Logger.log("IS EMPTY!!");
			}

			while (it.hasNext())
			{
				Element e = it.next();
				// Each top-level citation element starts at depth 1 with an empty reference.
				nextStep(e, 1, "");
			}

		} else
		{
			// With no citation elements only the edition URN is registered and its result is
			// ignored.
			addUrn(urn);
		}

		// Writes the partial batch left over from addUrn's periodic flushes.
		DBAccess.flush();
		batchSizeCounter = 0;
		return true;

	}

	private void getCTSPath(String fileName)
	{
		// The configured path stays in use when the source is not local or the .path file cannot
		// be read.
		ctspath = Options.ctspath;
		if (Options.getParam("sourceType").equals("local"))
		{
			try
			{
				BufferedReader b = new BufferedReader(new FileReader(new File(
						fileName.replace(".xml", ".path"))));
				// The first line holds comma-separated entries, e.g. "div/book,l/line" for two
				// levels.
				ctspath = b.readLine().split(",");
				b.close();
			}
			catch (IOException e)
			{
			}
		}

	}

	public void addNameSpace(String urn)
	{
		// For "urn:cts:ns1:work:" the namespace is "ns1"; a URN with fewer than three colon parts
		// throws.
		String nameSpace = urn.split(":")[2];
		if (!nslist.contains(nameSpace))
		{
			DBAccess.addMeta("ns", nameSpace);
			nslist.add(nameSpace);
		}

	}

	/**
	 * Prepends the new value to the stored list, e.g. "B" with stored "A" gives "B, A". A value that
	 * already occurs as a substring keeps the stored list, and with nothing stored the value is
	 * stored alone; the result is saved at once.
	 */
	public void addSource(String str)
	{
		if (!Options.getParam("corpussource").contains(str)
				&& Options.getParam("corpussource").trim().length() > 0)
		{
			if (str.length() > 0) str += ", ";
			str += Options.getParam("corpussource");
		}
		else if (Options.getParam("corpussource").contains(str)) str = Options.getParam("corpussource");
		Options.set("corpussource", str);
		Options.save();
	}

	/**
	 * Same merge as addSource, applied to corpusname.
	 */
	public void addName(String str)
	{
		if (!Options.getParam("corpusname").contains(str)
				&& Options.getParam("corpusname").trim().length() > 0)
		{
			if (str.length() > 0) str += ", ";
			str += Options.getParam("corpusname");
		}
		else if (Options.getParam("corpusname").contains(str)) str = Options.getParam("corpusname");
		Options.set("corpusname", str);
		Options.save();
	}

	/**
	 * Same merge as addSource, applied to corpusdescription.
	 */
	public void addDescription(String str)
	{
		if (!Options.getParam("corpusdescription").contains(str)
				&& Options.getParam("corpusdescription").trim().length() > 0)
		{
			if (str.length() > 0) str += ", ";
			str += Options.getParam("corpusdescription");
		}
		else if (Options.getParam("corpusdescription").contains(str)) str = Options.getParam("corpusdescription");
		Options.set("corpusdescription", str);
		Options.save();
	}

	/**
	 * Same merge as addSource, applied to corpuslanguage.
	 */
	public void addCorpusLanguage(String str)
	{
		if (!Options.getParam("corpuslanguage").contains(str)
				&& Options.getParam("corpuslanguage").trim().length() > 0)
		{
			if (str.length() > 0) str += ", ";
			str += Options.getParam("corpuslanguage");
		}
		else if (Options.getParam("corpuslanguage").contains(str)) str = Options.getParam("corpuslanguage");
		Options.set("corpuslanguage", str);
		Options.save();
	}

	/**
	 * Same merge as addSource, applied to corpuslicense.
	 */
	public void addLicense(String str)
	{
		if (!Options.getParam("corpuslicense").contains(str)
				&& Options.getParam("corpuslicense").trim().length() > 0)
		{
			if (str.length() > 0) str += ", ";
			str += Options.getParam("corpuslicense");
		}
		else if (Options.getParam("corpuslicense").contains(str)) str = Options.getParam("corpuslicense");
		Options.set("corpuslicense", str);
		Options.save();
	}

	private Element findTextElement(Element root)
	{
		Element el = null;
		// TEI: first "text" element in preorder, narrowed to a "body" below it when present; CTS:
		// first "passage"; any other mode yields null.
		if (docMode.equals("TEI"))
			try
			{
				ArrayList<Element> tmpL = findTag(new ArrayList<Element>(),
						root, "text", true);
				Iterator<Element> it = tmpL.iterator();
				el = it.next();

				tmpL = findTag(new ArrayList<Element>(), el, "body", false);
				if (tmpL.size() > 0)
				{
					el = tmpL.get(0);
				}
			}
			catch (NullPointerException e)
			{
				Logger.logWithoutTime("Kein xml-Rootelement gefunden: ");
			}
		if (docMode.equals("CTS"))
		{
			try
			{
				ArrayList<Element> tmpL = findTag(new ArrayList<Element>(),
						root, "passage", true);
				if (tmpL.size() > 0)
				{
					el = tmpL.get(0);
				}
			}
			catch (NullPointerException e)
			{
				Logger.logWithoutTime("Kein xml-Rootelement gefunden: ");
			}
		}
		return el;
	}

	private String findNForThisElement(Element e, int depth)
	{
		String n = "";

		// The n attribute is read unless ignoreNFromFile; for type "pb" a facs attribute overrides
		// it.
		if (!Options.bool("ignoreNFromFile"))
		{
			Iterator<Attribute> it_at = e.getAttributes().iterator();
			while (it_at.hasNext())
			{
				Attribute att = it_at.next();
				if (att.getName().equals("n"))
				{
					n = att.getValue();
				}
			}
		}

		if (curType.equals("pb"))
		{
			Iterator<Attribute> it_at = e.getAttributes().iterator();
			while (it_at.hasNext())
			{
				Attribute att = it_at.next();
				if (att.getName().equals("facs"))
				{
					n = att.getValue();
				}
			}
		}
		if ((n == null || n.length() == 0) && Options.bool("createMissingN"))
		{
			// With prefix "p" at depth 2 this yields "p1", then "p2" for the next sibling lacking
			// n.
			n = Options.getParam("MissingNStartWith") + generatedN[depth];
			generatedN[depth]++;
		}

		// Every non-word character becomes "_", e.g. "1a-b" gives "1a_b".
		n = n.replaceAll("[^\\w]", "_");
		return n;
	}

	private String repairThisURN(String urn)
	{
		/*
		 * The idea is to append the duplicateMarker so long as a new unique urn
		 * is found. However there is a maximal length for the urn.
		 */
		boolean lastURNWasOk = false;
		// subRef keeps the last ":" onward, e.g. ":1.2"; with marker "x" the tries are ":1.2x",
		// ":1.2xx" and so on, until DBAccess accepts one.
		int pos = urn.lastIndexOf(":");
		String subRef = urn.substring(pos);
		while (!lastURNWasOk
				&& urn.length() < Options.integer("urnlength"))
		{
			subRef += Options.getParam("duplicateMarker");
			urn = cleanUrn(curUrn + subRef);
			lastURNWasOk = addUrn(urn);
		}
		// Any result at or above urnlength becomes "", which nextStep treats as skip.
		if (urn.length() >= Options.integer("urnlength"))
		{
			urn = "";
		}
		return urn;
	}

	private void nextStep(Element e, int depth, String subRef)
	{
		String n;
		String subRef2;

		// Path entry "l/line" gives type "line"; each entry needs a "/" or this throws.
		curType = ctspath[depth - 1].split("/")[1];

		extractInfoFromAttributes(e);
		// Levels are joined with ".", so depth 3 gives references like "1.2.3".
		if (depth > 1) subRef += ".";

		n = findNForThisElement(e, depth);
		// An element with no usable n is dropped together with its whole subtree.
		if (n.length() > 0)
		{
			subRef2 = subRef + n;
			String urn = cleanUrn(curUrn + ":" + subRef2);
			boolean lastURNWasOk = addUrn(urn);

			// Without repairDuplicateURNs a rejected URN is still used for the text and children
			// below.
			if (!lastURNWasOk && Options.bool("repairDuplicateURNs"))
			{
				urn = repairThisURN(urn);
			}
			if (urn.length() > 0)
			{
				if (ctspath.length > depth)
				{
					String tagName = ctspath[depth].split("/")[0];

					ArrayList<Element> list = findTag(new ArrayList<Element>(),
							e, tagName, false);
					Iterator<Element> it = list.iterator();
					// No child of the next level means this element is a leaf and gets its full
					// text.
					if (!it.hasNext())
					{
						addTextNode(urn, getTextFromElement(e));
					} else
					{
						if (!Options.bool("useOnlyLeafNodes"))
						{
							// An inner node stores its own text with deeper citation levels
							// stripped, unless only leaves are wanted.
							DBAccess.setProperty(urn, getTextFromElement(e, depth),
									CTSImporter.TEXT);
						}
					}
					while (it.hasNext())
					{
						Element el2 = it.next();
						try
						{
							String n_value = el2.getAttributeValue("n");
							if (n_value != null && n_value.length() > 0)
							{
								nextStep(el2, depth + 1, subRef2);
							} else if (Options.bool("createMissingN"))
							{
								nextStep(el2, depth + 1, subRef2);
							} else
							{
								// Children lacking n (with createMissingN off) are added as text
								// to this URN, but only if it was newly accepted.
								if (lastURNWasOk)
								{
									addTextNode(urn, getTextFromElement(el2));
								}
							}
						}
						catch (Exception f)
						{
							f.printStackTrace();
						}
					}
				} else
				{

					// At the last path level the text is stored directly, bypassing segmentation.
					DBAccess.setProperty(urn, getTextFromElement(e, depth),
							CTSImporter.TEXT);
				}
			}
		}
		// Restarts generated numbering for the next level so each parent's children count from 1.
		generatedN[depth + 1] = 1;
	}

	private void addTextNode(String urn, String textFromElement)
	{
		if (!Options.bool("sentenceSegmentation")
				&& !Options.bool("lineSegmentation"))
		{
			DBAccess
					.setProperty(urn, textFromElement, CTSImporter.TEXT);
		} else
		{
			// Line segmentation wins when both options are on.
			if (Options.bool("lineSegmentation"))
			{
				curType = "line";
				int sentC = 1;
				String newUrn = "";

				// "a\nb" under U yields U.1 "a" and U.2 "b", each typed "line" through curType.
				String[] sentences = textFromElement.split("\\r?\\n");
				for (int i = 0; i < sentences.length; i++)
				{
					String sent = sentences[i];
					newUrn = urn + "." + sentC++;
					addUrn(newUrn);
					DBAccess.setProperty(newUrn, sent,
							CTSImporter.TEXT);
				}

			} else if (Options.bool("sentenceSegmentation"))
			{
				curType = "sentence";
				int sentC = 1;
				String newUrn = "";

				List<String> sentences = seggi
						.segemntize(textFromElement);

				// A single sentence stays on the original URN instead of getting a ".1" child.
				if (sentences.size() > 1)
				{
					Iterator<String> snetIt = sentences.iterator();
					while (snetIt.hasNext())
					{
						String sent = snetIt.next();
						newUrn = urn + "." + sentC++;
						addUrn(newUrn);
						DBAccess.setProperty(newUrn, sent,
								CTSImporter.TEXT);
					}
				} else
				{
					DBAccess.setProperty(urn, textFromElement,
							CTSImporter.TEXT);
				}
			}
		}

	}

	private void extractInfoFromAttributes(Element e)
	{

		// Attributes may only set the type when the path entry's type is "*".
		boolean changeType = curType.equals("*");
		curLang = null;
		Iterator<Attribute> itf = e.getAttributes().iterator();
		while (itf.hasNext())
		{
			Attribute att = itf.next();
			String n = att.getName();
			if (n.equals("lang"))
			{
				curLang = att.getValue();
			}

			// subtype wins over type in either order: type only applies while changeType is still
			// true, and a later subtype overwrites it.
			if (n.equals("subtype") && changeType)
			{
				curType = e.getAttributeValue("subtype");
				changeType = false;
			}
			if (n.equals("type") && changeType)
			{
				curType = e.getAttributeValue("type");
			}
		}
		// Falls back to the element name when no attribute supplied a type.
		if (curType == null || curType.equals("*"))
		{
			curType = e.getName();
		}

	}

	private String getTextFromElement(Element el)
	{
		// Works on a copy so serialization never touches the document being walked.
		Element clone = el.clone();

		String str = "";
		if (Options.bool("useXML"))
		{
			XMLOutputter outp = new XMLOutputter();
			outp.setFormat(Format.getRawFormat());
			try
			{
				StringWriter sw = new StringWriter();
				// Only the element's content is written, not its own tag.
				outp.output(clone.getContent(), sw);
				StringBuffer sb = sw.getBuffer();
				str += sb.toString();

			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			str = str.replace(
					" xmlns=\"http://relaxng.org/ns/structure/1.0\"",
					"");
		} else
		{
			str = clone.getValue();
		}

		// With lineSegmentation on, "\r\n" survives so addTextNode's split still sees line breaks.
		if (!Options.bool("lineSegmentation"))
		{
			str = str.replace(nl, " ").replace("\r", " ");
		}
		str = str.replace("\t", " ");
		// Tabs become spaces and runs collapse, so "a\t\tb  " ends as "a b " after trim and the
		// appended space.
		while (str.contains("  "))
		{
			str = str.replace("  ", " ");
		}
		str = str.trim();

		str += " ";

		// Records the validity of the most recently extracted text only.
		if (Options.getParam("contentType").equals("xml")) isValidXML = isXMLValid(str);

		return str;
	}

	private String getTextFromElement(Element el, int depth)
	{

		Element stripped = el.clone();
		// Removes direct children named by this and deeper path levels; for "div/book,l/line" at
		// depth 1 the "l" children go.
		for (int i = depth; i < ctspath.length; i++)
		{
			String del = ctspath[i].split("/")[0];
			stripped.removeChildren(del, stripped.getNamespace());
		}
		String str = "";
		if (Options.bool("useXML"))
		{
			XMLOutputter outp = new XMLOutputter();
			outp.setFormat(Format.getRawFormat());
			try
			{
				StringWriter sw = new StringWriter();
				outp.output(stripped.getContent(), sw);
				StringBuffer sb = sw.getBuffer();
				str += sb.toString();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			str = str.replace(
					" xmlns=\"http://relaxng.org/ns/structure/1.0\"",
					"");
		} else
		{
			str = stripped.getValue();
		}

		if (!Options.bool("lineSegmentation"))
		{
			str = str.replace(nl, " ");
		}
		// Unlike the one-argument variant, "\r" always becomes a space here, since this text is
		// never line-split.
		str = str.replace("\t", " ").replace("\r", " ");
		while (str.contains("  "))
		{
			str = str.replace("  ", " ");
		}
		str = str.trim();

		str += " ";

		if (Options.getParam("contentType").equals("xml")) isValidXML = isXMLValid(str);

		return str;
	}

	private boolean isXMLValid(String str)
	{

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new XMLErrorHandler());
			// The fragment is wrapped in a div so text or several sibling elements form one
			// document; true means the parse completed.
			builder
					.parse(new ByteArrayInputStream(
							("<?xml version=\"1.0\" encoding=\"utf-8\"?><div>" + str + "</div>")
									.getBytes("utf-8")));

			return true;

		}
		catch (ParserConfigurationException e)
		{
		}
		catch (SAXException e)
		{
		}
		catch (IOException e)
		{
		}

		return false;
	}

	public String cleanUrn(String urn)
	{
		// CTS mode keeps URNs exactly as given.
		if (docMode.equals("CTS")) return urn;

		urn = urn.replace("%", "_").replace("/", "_").replace(" ", "_").replace(
				"#", "_").replace("?", "_").replace("@", "_").replace("\\", "_")
				.replace("-", "_").replace("\"", "_").replace("[", "_").replace(
						"]", "_").replace("&", "_").replace("<", "_").replace(
						"^", "_").replace(">", "_").replace("'", "_").replace(
						"´", "_").replace("|", "_").replace("~", "_").replace(
						"{", "_").replace("}", "_");

		// With urnstart "urn:cts:" and an empty namespace, "a b.1" becomes "urn:cts:a_b.1" and
		// then, through the first-dot rule below, "urn:cts:a_b:1".
		while (urn.contains("__"))
			urn = urn.replace("__", "_");
		if (urn.startsWith(".")) urn = urn.substring(1);

		if (!urn.startsWith(Options.getParam("urnstart")
				+ Options.getParam("namespace")))
		{
			urn = Options.getParam("urnstart") + Options.getParam("namespace")
					+ urn;
		}
		if (Options.getParam("namespace").length() < 1)
		{
			urn = urn.replaceFirst("\\.", ":");
		}

		return urn;
	}

	private boolean addUrn(String urn)
	{
		// Flushes before adding, so the batch never grows past its limit.
		if (batchSizeCounter++ == 1000)
		{
			DBAccess.flush();
			batchSizeCounter = 0;
		}
		boolean lastURNWasOk = DBAccess.addUrn(urn);

		// LANG and TYPE come from the current curLang and curType, so callers set them before
		// calling; a rejected URN gets no properties, and false is what nextStep treats as a
		// duplicate.
		if (lastURNWasOk)
		{
			if (curLang != null)
			{

				DBAccess.setProperty(urn, curLang, CTSImporter.LANG);

			}
		}
		if (lastURNWasOk)
		{
			if (curType != null)
			{

				DBAccess.setProperty(urn, curType, CTSImporter.TYPE);

			}
		}
		return lastURNWasOk;
	}

}
