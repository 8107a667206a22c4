package de.galridor.asv.cts.store;

import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.Param;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * <p>
 * Liest die vom Importer geschriebenen Texte. Eine URN besteht aus urn:cts:namespace:werk:passage;
 * die Edition ist alles bis zum vierten Doppelpunkt (z.B. urn:cts:pbc:deu.elberfelder1871:), die
 * Passage zählt ihre Ebenen mit Punkten (8.20 ist Ebene 2) und kann ein Bereich sein (8.20-9.3).
 * Die URNs einer Edition stehen in urnid-Reihenfolge als Baum, jeder Knoten vor seinen Kindern.
 */
public class CTSStore {

	public final String nl = System.getProperty("line.separator");

	/** Settings of the requests, from conf.properties and configurate(). */
	public Param param;

	public CTSStore() {
		Options.init();
		param = new Param();
	}

	public DBAccess initDB() {
		return new DBAccess();
	}

	/**
	 * Sets request settings from a string key=value_key=value, e.g. divs=true_stats=false.
	 */
	public void configurate(String configuration) {
		String[] pairs = configuration.split("_");
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("=", 2);
			if (kv.length == 2)
				param.set(kv[0].trim().toLowerCase(), kv[1].trim());
		}
	}

	/** The edition of a URN, ending in ":". */
	public String edition(String urn) {
		String[] parts = urn.split(":");
		if (parts.length < 4)
			return urn.endsWith(":") ? urn : urn + ":";
		return parts[0] + ":" + parts[1] + ":" + parts[2] + ":" + parts[3] + ":";
	}

	/** The passage part of a URN, "" for an edition. */
	public String passage(String urn) {
		String[] parts = urn.split(":");
		return parts.length > 4 ? parts[4] : "";
	}

	/** Number of citation levels of a URN; 0 for an edition. */
	public int depth(String urn) {
		String p = passage(urn);
		return p.length() == 0 ? 0 : p.split("\\.").length;
	}

	/**
	 * The first URN of a URN or range and the last URN of its subtree, e.g. ed:8.20-9 gives ed:8.20
	 * and the last verse of chapter 9.
	 */
	public String[] leftest_rightest_URN(String urn) {
		String left = urn, right = urn;
		String p = passage(urn);
		if (p.contains("-")) {
			left = edition(urn) + p.substring(0, p.indexOf("-"));
			right = edition(urn) + p.substring(p.indexOf("-") + 1);
		}
		String last = initDB().getLastURN(right);
		return new String[] { left, last == null ? right : last };
	}

	/** Rows text, type, urn, lang of a URN or range with all its descendants. */
	ArrayList<String[]> rows(String urn) {
		DBAccess db = initDB();
		String[] l_r = leftest_rightest_URN(urn);
		return db.getTextAndTypeAndUrnAndLangFromTo(db.getURNID(l_r[0]), db.getURNID(l_r[1]));
	}

	private static boolean hasText(String text) {
		return text != null && text.trim().length() > 0 && !text.equals("null");
	}

	/**
	 * The text of a URN or range: the texts of all its URNs in order.
	 */
	public String getPassage(String urn) throws WrongURNSyntaxException, UnknownURNException, UnknownSubsectionException {
		if (!urn.startsWith("urn:") || urn.split(":").length < 4)
			throw new WrongURNSyntaxException();
		DBAccess db = initDB();
		if (db.getURNID(edition(urn)) < 0)
			throw new UnknownURNException();
		String[] l_r = leftest_rightest_URN(urn);
		int from = db.getURNID(l_r[0]), to = db.getURNID(l_r[1]);
		if (from < 0 || to < 0)
			throw new UnknownSubsectionException();
		StringBuilder sb = new StringBuilder();
		for (String[] row : db.getTextAndTypeAndUrnAndLangFromTo(from, to))
			if (hasText(row[0]))
				sb.append(row[0].trim() + " ");
		return sb.toString().trim();
	}

	/** The URNs of the edition on the level of urn, in order. */
	private ArrayList<String> sameLevel(String urn) {
		ArrayList<String> list = new ArrayList<String>();
		int d = depth(urn);
		for (String[] row : rows(edition(urn)))
			if (depth(row[2]) == d)
				list.add(row[2]);
		return list;
	}

	/** The URN steps places before urn on its level, "" if there is none. */
	public String left(String urn, int steps) {
		String l = leftest_rightest_URN(urn)[0];
		ArrayList<String> list = sameLevel(l);
		int i = list.indexOf(l) - steps;
		return list.contains(l) && i >= 0 && i < list.size() ? list.get(i) : "";
	}

	/** The URN steps places after urn (the end of a range) on its level, "" if there is none. */
	public String right(String urn, int steps) {
		String p = passage(urn);
		String r = p.contains("-") ? edition(urn) + p.substring(p.indexOf("-") + 1) : urn;
		ArrayList<String> list = sameLevel(r);
		int i = list.indexOf(r) + steps;
		return list.contains(r) && i >= 0 && i < list.size() ? list.get(i) : "";
	}

	/**
	 * The next count URNs after urn in urnid order, whatever their level, one line urn_#_text each
	 * ("null" for a URN without text).
	 */
	public String right_text(String urn, int count) {
		DBAccess db = initDB();
		int id = db.getURNID(urn);
		StringBuilder sb = new StringBuilder();
		if (id < 0)
			return "";
		for (String[] row : db.getTextAndTypeAndUrnAndLangFromTo(id + 1, id + count))
			sb.append(row[2] + "_#_" + (hasText(row[0]) ? row[0].trim() : "null") + nl);
		return sb.toString();
	}

	/**
	 * A metadata field of the edition of urn: title (titel), license, source (sourceFile), author,
	 * year, language, docid or contentType; "" if it is not set.
	 */
	public String meta(String urn, String key) {
		String column = key;
		if (key.equals("titel"))
			column = "title";
		else if (key.equals("sourceFile"))
			column = "source";
		else if (key.equals("language"))
			column = "lang";
		String value = initDB().getProperty(edition(urn), column);
		return value == null ? "" : value.trim();
	}

	/**
	 * The URNs level levels below urn (or below the first URN of a range), up to the end of its
	 * subtree. If the texts are not that deep, the deepest URNs are listed, or, with
	 * maxLevelException, a TooManyLevelsException is thrown.
	 */
	public String childList(String urn, int level, boolean maxLevelException) throws TooManyLevelsException {
		return list(leftest_rightest_URN(urn)[0], rows(urn), level, maxLevelException);
	}

	/**
	 * Like childList over the range from urns[0] to the end of the subtree of urns[1].
	 */
	public String fromTo(String[] urns, int level, boolean maxLevelException) throws TooManyLevelsException {
		DBAccess db = initDB();
		String last = db.getLastURN(urns[1]);
		return list(urns[0], db.getTextAndTypeAndUrnAndLangFromTo(db.getURNID(urns[0]), db.getURNID(last == null ? urns[1] : last)), level,
				maxLevelException);
	}

	private String list(String first, ArrayList<String[]> rows, int level, boolean maxLevelException) throws TooManyLevelsException {
		int target = depth(first) + level, max = 0;
		for (String[] row : rows)
			max = Math.max(max, depth(row[2]));
		if (target > max) {
			if (maxLevelException)
				throw new TooManyLevelsException();
			target = max;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows)
			if (depth(row[2]) == target)
				sb.append(row[2] + nl);
		return sb.toString().trim();
	}

	/** The first URN one level below urn, "" if there is none. */
	public String getFirstChild(String urn) {
		try {
			return childList(urn, 1, true).split(nl)[0];
		} catch (TooManyLevelsException e) {
			return "";
		}
	}

	/** The last URN one level below urn, "" if there is none. */
	public String getLastChild(String urn) {
		try {
			String[] children = childList(urn, 1, true).split(nl);
			return children[children.length - 1];
		} catch (TooManyLevelsException e) {
			return "";
		}
	}

	/** The texts of urn and its descendants, one line each, with addURNs as urn TAB text. */
	public String childListTextChunks(String urn, boolean addURNs) {
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows(urn))
			if (hasText(row[0]))
				sb.append((addURNs ? row[2] + "\t" : "") + row[0].trim() + nl);
		return sb.toString().trim();
	}

	/**
	 * Level TAB type of urn and its descendants, one line each (with textLength TAB the length of
	 * the text); compact lists each pair once, in first-seen order.
	 */
	public String childListDepthTypes(String urn, boolean full, boolean textLength) {
		LinkedHashSet<String> compact = new LinkedHashSet<String>();
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows(urn)) {
			String line = depth(row[2]) + "\t" + row[1] + (textLength ? "\t" + length(row[0]) : "");
			if (full)
				sb.append(line + nl);
			else if (compact.add(line))
				sb.append(line + nl);
		}
		return sb.toString().trim();
	}

	/** urn TAB type of urn and its descendants, one line each (with textLength TAB text length). */
	public String childListURNsTypes(String urn, boolean textLength) {
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows(urn))
			sb.append(row[2] + "\t" + row[1] + (textLength ? "\t" + length(row[0]) : "") + nl);
		return sb.toString().trim();
	}

	static int length(String text) {
		return hasText(text) ? text.trim().length() : 0;
	}
}
