package mibedor;

import de.galridor.asv.cts.tools.Website;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Each request URL is built by plain string concatenation, so URNs are sent exactly as given. The
 * configuration field is either empty or a ready-made "&configuration=..." suffix that is appended
 * last.
 */
public class CTSAccess {
	private String baseUrl;
	private String configuration = "";
	private String filter = "";

	/**
	 * Create an object to access the CTS API
	 * 
	 * @param url
	 *            The URL of a CTS interface, ending in /cts/
	 */
	public CTSAccess(String url) {
		this.baseUrl = url;
	}

	/**
	 * gets a passage in the formated passage tag
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 */
	public String getPassage_Formatted(String urn) {
		String url = baseUrl + "?request=GetPassage&urn=" + urn
				+ configuration;
		Website w = new Website(url);
		Element hit = w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "passage").get(0);
		return getTextFromElement(hit);
	}

	/**
	 * Set a filter for the searching of an edition via {@link EditionIterator}
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * This map is filled only by createUrnTextPuffer and is read by getTextFromPuffer.
	 */
	private HashMap<String, String> urn_text_puffer = new HashMap<String, String>();

	/**
	 * gets a passage without the formated passage tag
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 */
	public String getPassage(String urn) {
		String url = baseUrl + "?request=GetPassage&urn=" + urn
				+ configuration;
		Website w = new Website(url);
		String text = w.getText();
		// Nine is the length of "<passage>", so the substring starts just after the opening tag.
		// For "<x><passage>ab</passage>" the tag sits at 3, the start is 12, the end is 14, and
		// the result is "ab". A reply without the tag makes substring throw.
		text = text.substring(text.indexOf("<passage>") + 9,
				text.lastIndexOf("</passage>"));
		return text;
	}

	/**
	 * needed for loading the text from a puffer
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 */
	public void createUrnTextPuffer(String urn) {
		String url = baseUrl.substring(0, baseUrl.lastIndexOf("/cts/"))
				+ "/plain/urnstexts?urn=" + urn;
		Website w = new Website(url);
		// Each row is a URN, a tab and the text, and rows are split on this JVM's line separator.
		String[] arr = w.getText()
				.split(System.getProperty("line.separator"));
		for (int i = 0; i < arr.length; i++) {
			String[] urn_text = arr[i].split("\t", -1);
			// A row without a tab throws ArrayIndexOutOfBoundsException. When a URN appears twice,
			// the later text wins.
			urn_text_puffer.put(urn_text[0], urn_text[1]);
		}
	}

	/**
	 * gets the text of a not suffix URN from the puffer
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 */
	public String getTextFromPuffer(String urn) {
		// URNs that were never loaded give null, not an exception.
		if (urn_text_puffer.containsKey(urn))
			return urn_text_puffer.get(urn);
		else
			return null;
	}

	/**
	 * DTA-function: for searching through a edition via CTS
	 * 
	 * @param text
	 *            The searchstring
	 * @param urn
	 *            The urn e.g. urn:cts:dta:calderon.dama_schwarzen.th
	 * @param tokensize
	 *            The maximal number of tokens with text
	 * 
	 */
	public String search(String text, String urn, int tokensize) {
		try {
			// Only the search text is URL-encoded, so spaces and umlauts survive as a query
			// parameter. The URN is appended as given.
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = baseUrl.substring(0, baseUrl.lastIndexOf("/cts/"))
				+ "/plain/search?text=" + text + "&urn=" + urn
				+ "&initialtokensize=" + tokensize;
		Website w = new Website(url);
		String res = w.getText();
		return res;
	}

	/**
	 * gets a passage + context without the formated passage tag
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 */
	public String getPassagePlus(String urn) {
		String url = baseUrl + "?request=GetPassagePlus&urn=" + urn
				+ configuration;
		Website w = new Website(url);
		Element hit = w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "passage").get(0);
		return getTextFromElement(hit);
	}

	/**
	 * gets a passage with context in the formated passage tag
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 * @param context
	 *            The size of the context<br>
	 *            -1: ancor<br>
	 *            0: URN-passage<br>
	 *            1: URN-passage ± 1<br>
	 *            N: URN-passage ± N
	 */
	public String getPassage(String urn, int context) {
		String url = baseUrl + "?request=GetPassage&urn=" + urn + "&context="
				+ context + configuration;
		Website w = new Website(url);
		Element hit = w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "passage").get(0);
		return getTextFromElement(hit);
	}

	/**
	 * gets a passage context without the formated passage tag
	 * 
	 * @param urn
	 *            The URN of an edition or a work or a passage
	 * @param context
	 *            The size of the context<br>
	 *            -1: ancor<br>
	 *            0: URN-passage<br>
	 *            1: URN-passage ± 1<br>
	 *            N: URN-passage ± N
	 */
	public String getPassagePlus(String urn, int context) {
		String url = baseUrl + "?request=GetPassagePlus&urn=" + urn
				+ "&context=" + context + configuration;
		Website w = new Website(url);
		Element hit = w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "passage").get(0);
		return getTextFromElement(hit);
	}

	/**
	 * gets all URNs of a specified level
	 * 
	 * @param urn
	 *            The URN of a work ! not an edition !
	 * @param level
	 *            The Level of the URN<br>
	 *            1: edition/work -> divs<br>
	 *            2: divs -> line/nums<br>
	 *            N: any filed under structuring
	 */
	public String getValidReff(String urn, int level) {
		String url = baseUrl + "?request=GetValidReff&urn=" + urn + "&level="
				+ level + configuration;
		Website w = new Website(url);
		Element hit = w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "passage").get(0);
		return getTextFromElement(hit);
	}

	/**
	 * gets all data of an installed CTS system, like editions, works,...
	 */
	public String getCapabilities() {
		// No configuration is appended, and the raw reply is returned unparsed.
		String url = baseUrl + "?request=GetCapabilities";
		Website w = new Website(url);
		return w.getText();
	}

	/**
	 * gets the label for a URN
	 * 
	 * @param urn
	 *            The URN of a work or edition or a passage
	 */
	public String getLabel(String urn) {
		// Unlike the passage methods, this request has no configuration suffix. getValue keeps
		// only the text and drops the markup.
		Website w = new Website(baseUrl + "?request=GetLabel&urn=" + urn);
		return w.findOneTag(new ArrayList<Element>(), w.getJDomDoc()
				.getRootElement(), "label").get(0).getValue();
	}

	/**
	 * getter for the access URL
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * setter for the access URL
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * setter for the configuration<br>
	 * configuration say something about the returned text in the getPassage...
	 * -methods<br>
	 * e.g.: divs=true_stats=true_xmlformating=true<br>
	 * <b>divs=true</b> -> there are tags around the richt token of the result <br>
	 * <b>stats=true</b> -> the total edition token number and the ≈number of
	 * tokens told the tokenizer in the result are included <br>
	 * <b>xmlformating=true</b> -> the result is formatted as XML
	 * 
	 * @param config
	 *            A list of key/value pairs separated by an "_"
	 */
	public void setConfiguration(String config) {
		// A config of zero or one character clears the configuration. Anything longer gets the
		// prefix once, so "divs=true" becomes "&configuration=divs=true" and an already prefixed
		// value is kept unchanged. A null config throws.
		if (config.length() > 1) {
			if (!config.startsWith("&configuration="))
				config = "&configuration=" + config;
			configuration = config;
		} else
			configuration = "";
	}

	/**
	 * getter for the configuration
	 */
	public String getConfiguration() {
		return configuration;
	}

	/**
	 * Only the children of the element are serialized, so the passage tag itself is left out. The
	 * raw format keeps whitespace as sent. Any failure leaves the result as "".
	 */
	private String getTextFromElement(Element el) {
		String str = "";
		XMLOutputter outp = new XMLOutputter();
		outp.setFormat(Format.getRawFormat());
		try {
			StringWriter sw = new StringWriter();
			outp.output(el.getContent(), sw);
			StringBuffer sb = sw.getBuffer();
			str += sb.toString();

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * creates a {@link EditionIterator} for this CTS source
	 * <ul>
	 * <li>sets the configuration of the source</li>
	 * <li>sets the filter for the editions</li>
	 * </ul>
	 */
	public EditionIterator getEditionIterator() {
		// The iterator gets the current filter and configuration strings. Calling setFilter or
		// setConfiguration here later does not change an iterator that already exists.
		EditionIterator it = new EditionIterator(baseUrl);
		it.setFilter(filter);
		it.setConfiguration(configuration);
		it.init();
		return it;
	}

}
