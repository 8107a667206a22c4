package mibedor;

import de.galridor.asv.cts.tools.Website;

import java.util.ArrayList;

import org.jdom2.Element;

/**
 * Walks the editions that a CTS server lists in its GetCapabilities reply, those whose URN
 * contains the filter.
 */
public class EditionIterator {
	private String baseUrl;
	private String filter = "";
	private String configuration = "";
	private ArrayList<String> urns = new ArrayList<String>();
	private int next = 0;

	/**
	 * @param baseUrl
	 *            The URL of a CTS interface, ending in /cts/
	 */
	public EditionIterator(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * The configuration handed on to each edition, "" or "&configuration=..."
	 */
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	/**
	 * Reads the edition URNs from the server.
	 */
	public void init() {
		urns.clear();
		next = 0;
		Website w = new Website(baseUrl + "?request=GetCapabilities");
		for (Element edition : w.findTag(new ArrayList<Element>(), w.getJDomDoc().getRootElement(), "edition")) {
			String urn = edition.getAttributeValue("urn");
			if (urn != null && urn.contains(filter))
				urns.add(urn);
		}
	}

	public boolean hasNext() {
		return next < urns.size();
	}

	public Edition next() {
		Edition e = new Edition();
		e.setUrn(urns.get(next++));
		e.setBaseUrl(baseUrl);
		e.setConfiguration(configuration);
		return e;
	}
}
