package mibedor;

import de.galridor.asv.cts.tools.Website;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Holds one edition URN with its base URL and configuration, and fetches passage and label on
 * request.
 */
public class Edition {
	private String urn;
	private String baseUrl;
	private String configuration = "";
	private String passage = null;
	private String label = null;

	/**
	 * only for internal use
	 */
	public String getPassage() {
		if (passage == null) {
			String url = baseUrl + "?request=GetPassage&urn=" + urn
					+ configuration;
			Website w = new Website(url);
			Element hit = w.findOneTag(new ArrayList<Element>(),
					w.getJDomDoc().getRootElement(), "passage").get(0);
			return getTextFromElement(hit);
		}
		return passage;
	}

	/**
	 * only for internal use
	 */
	public String getLabel() {
		if (label == null) {
			// Any failure while fetching or parsing gives "" instead of an exception. The label is
			// serialized with its markup and sent with the configuration.
			try {
				Website w = new Website(baseUrl + "?request=GetLabel&urn="
						+ urn + configuration);
				Element hit = w.findOneTag(new ArrayList<Element>(),
						w.getJDomDoc().getRootElement(), "label").get(0);
				return getTextFromElement(hit);
			} catch (Exception e) {
				return "";
			}

		}
		return label;
	}

	/**
	 * getter for the access URL
	 * 
	 * @return the URL
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * setter for the access URL
	 * 
	 * @param baseUrl
	 *            the URL
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * gets the metainformation <, beta for the api>: the file name of the
	 * origin source and the tokenzier
	 * 
	 * @return filename\t"libtok"\t"tcftok" e.g.: "reimarus.wolfenbuettel.hg.txt\t"libtok"\t"+"
	 */
	public String getMetainformation() {
		Website w = new Website(baseUrl.replace("cts/", "plain/metainformation?urn="+this.urn));
		String text = w.getText();
		// An absent or near-empty reply gives two tabs, the shape of three empty fields.
		if (text == null)
			return "\t\t";
		if (text.length() < 2)
			return "\t\t";
		return text;
	}

	/**
	 * for internal use
	 * 
	 * @return the edition URN
	 */
	public String getUrn() {
		return urn;
	}

	/**
	 * for internal use
	 * 
	 * @param urn
	 *            the URN
	 */
	public void setUrn(String urn) {
		this.urn = urn;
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
		// Same rule as in CTSAccess: a value of one character or less clears it, and a longer
		// value gets the prefix once.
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
	 * 
	 * <ul>
	 * <li>sets the configuration of the source</li>
	 * <li>sets the access URL and the edition URN</li>
	 * </ul>
	 * 
	 * @return A urn iterator on the edition
	 */
	public UrnIterator getUrnIterator() {
		// Configuration, URL and URN are all handed over before init() is called.
		UrnIterator it = new UrnIterator();
		it.setConfiguration(configuration);
		it.setBaseUrl(baseUrl);
		it.setUrn(urn);
		it.init();
		return it;
	}

}
