package mibedor;

import de.galridor.asv.cts.tools.Website;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Element;

/**
 * Walks the URNs of an edition level by level; each level's URNs come from one GetValidReff
 * request. The methods without a level work on level 1.
 */
public class UrnIterator {
	private String configuration = "";
	private String baseUrl;
	private String urn;
	private HashMap<Integer, ArrayList<String>> reffs = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, Integer> next = new HashMap<Integer, Integer>();

	/**
	 * The configuration sent with each request, "" or "&configuration=..."
	 */
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setUrn(String urn) {
		this.urn = urn;
	}

	/**
	 * Starts every level from its first URN again.
	 */
	public void init() {
		reffs.clear();
		next.clear();
	}

	private ArrayList<String> reffs(int level) {
		if (!reffs.containsKey(level)) {
			ArrayList<String> list = new ArrayList<String>();
			Website w = new Website(baseUrl + "?request=GetValidReff&urn=" + urn + "&level=" + level + configuration);
			for (Element e : w.findTag(new ArrayList<Element>(), w.getJDomDoc().getRootElement(), "urn"))
				list.add(e.getValue());
			reffs.put(level, list);
			next.put(level, 0);
		}
		return reffs.get(level);
	}

	public int getURNcount() {
		return getURNcount(1);
	}

	public int getURNcount(int level) {
		return reffs(level).size();
	}

	public boolean hasNext() {
		return hasNext(1);
	}

	public boolean hasNext(int level) {
		return next.getOrDefault(level, 0) < reffs(level).size();
	}

	public String next() {
		return next(1);
	}

	public String next(int level) {
		int i = next.getOrDefault(level, 0);
		String u = reffs(level).get(i);
		next.put(level, i + 1);
		return u;
	}
}
