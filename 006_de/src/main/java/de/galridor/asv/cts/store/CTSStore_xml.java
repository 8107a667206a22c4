/*
 * Turns CTS requests into XML strings, using the URN lookups inherited from CTSStore. cts picks
 * the handler by request name, ignoring case. The two passage requests go through passage, which
 * finds context URNs and renders text through content; the other requests check the URN and then
 * build their reply directly. Each reply passes through wrap, which adds the request header, an
 * optional namespace and optional pretty-printing. Checked failures become CTSError documents
 * through error, and the settings are read from param on every call.
 */
package de.galridor.asv.cts.store;

import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;
import de.galridor.asv.cts.tools.Options;
import de.galridor.asv.cts.tools.Param;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * <p>
 * Beantwortet die CTS-Anfragen GetCapabilities, GetValidReff, GetFirstUrn, GetPassage,
 * GetPassagePlus, GetPrevNextUrn und GetLabel als XML. Die Einstellungen aus Param (divs,
 * xmlformating, smallinventory, epidoc, escapepassage, maxlevelexception, seperatecontext, stats,
 * deletexml, newlines, addlicense, usectsnamespace und die corpus-Angaben) formen die Antworten.
 * Jede Antwort ist &lt;Anfrage&gt;&lt;request&gt;...&lt;/request&gt;&lt;reply&gt;...&lt;/reply&gt;&lt;/Anfrage&gt;.
 */
public class CTSStore_xml extends CTSStore {

	/**
	 * context and level arrive as strings; unparsable values fall back to 0 context URNs and 1
	 * level.
	 */
	public String cts(String request, String context, String level, String urn) {
		try {
			if (request.equalsIgnoreCase("GetCapabilities"))
				return GetCapabilities();
			if (request.equalsIgnoreCase("GetPassage"))
				return passage("GetPassage", urn, number(context, 0), false);
			if (request.equalsIgnoreCase("GetPassagePlus"))
				return passage("GetPassagePlus", urn, number(context, 0), true);
			if (!request.equalsIgnoreCase("GetValidReff") && !request.equalsIgnoreCase("GetFirstUrn") && !request.equalsIgnoreCase("GetPrevNextUrn")
					&& !request.equalsIgnoreCase("GetLabel"))
				return error(request, "Unknown request");
			// Called only for its exceptions: a bad syntax, an unknown edition or an unknown
			// subsection is turned into an error reply by the catch blocks, and the text is
			// discarded.
			getPassage(urn);
			if (request.equalsIgnoreCase("GetValidReff")) {
				StringBuilder sb = new StringBuilder();
				String list = childList(urn, number(level, 1), param.bool(Param.MAXLVLEXC));
				// Splitting an empty list yields one empty string, hence the length check.
				for (String reff : list.split(nl))
					if (reff.length() > 0)
						sb.append(element("urn", reff));
				return wrap("GetValidReff", urn, "<passage>" + sb + "</passage>");
			}
			if (request.equalsIgnoreCase("GetFirstUrn"))
				return wrap("GetFirstUrn", urn, element("urn", getFirstChild(urn)));
			if (request.equalsIgnoreCase("GetPrevNextUrn"))
				return wrap("GetPrevNextUrn", urn, element("urn", urn) + prevNext(urn));
			return wrap("GetLabel", urn, element("urn", urn) + element("label", label(urn)));
		} catch (WrongURNSyntaxException e) {
			return error(request, "Invalid URN syntax: " + urn);
		} catch (UnknownURNException e) {
			return error(request, "Unknown URN: " + urn);
		} catch (UnknownSubsectionException e) {
			return error(request, "Unknown passage: " + urn);
		} catch (TooManyLevelsException e) {
			// Only GetValidReff lets this exception through, since getFirstChild catches its own.
			return error(request, "Invalid level: " + level);
		}
	}

	/**
	 * The editions with their metadata (with smallinventory only their labels) after the corpus
	 * fields.
	 */
	public String GetCapabilities() {
		StringBuilder sb = new StringBuilder("<TextInventory>");
		String[] corpus = { Param.NAME, Param.DESCRIPTION, Param.SOURCE, Param.LICENSE, Param.LANGUAGE };
		for (int i = 0; i < corpus.length; i++)
			sb.append(element(corpus[i], param.getParam(corpus[i])));
		Iterator<String> it = initDB().getEditions().iterator();
		while (it.hasNext()) {
			String urn = it.next();
			sb.append("<edition urn=\"" + escape(urn) + "\">" + element("label", meta(urn, "title")));
			if (!param.bool(Param.SMALLINVENTORY))
				sb.append(element("title", meta(urn, "title")) + element("author", meta(urn, "author")) + element("publicationDate", meta(urn, "year"))
						+ element("contentType", meta(urn, "contentType")) + element("license", meta(urn, "license")) + element("source", meta(urn, "source"))
						+ element("language", meta(urn, "language")));
			sb.append("</edition>");
		}
		// The empty URN makes wrap leave out requestUrn.
		return wrap("GetCapabilities", "", sb + "</TextInventory>");
	}

	/**
	 * GetPassage and GetPassagePlus: the passage with context URNs on each side of its level, apart
	 * with seperatecontext; GetPassagePlus adds label and previous and next URN.
	 */
	private String passage(String request, String urn, int context, boolean plus)
			throws WrongURNSyntaxException, UnknownURNException, UnknownSubsectionException {
		getPassage(urn);
		String first = leftest_rightest_URN(urn)[0];
		String p = passage(urn);
		// The last URN of a range, or the URN itself when there is no range.
		String end = p.contains("-") ? edition(urn) + p.substring(p.indexOf("-") + 1) : urn;
		String before = "", after = "";
		// Tries context steps first and then fewer, until a URN exists. With context 3 at the
		// second verse of a level, steps 3 and 2 give "" and step 1 gives the first verse; with
		// context 0 nothing is added.
		for (int k = context; k > 0 && before.length() == 0; k--)
			before = left(first, k);
		for (int k = context; k > 0 && after.length() == 0; k--)
			after = right(end, k);
		StringBuilder sb = new StringBuilder(element("urn", urn));
		if (param.bool(Param.ADDLICENSE))
			sb.append(element("license", meta(urn, "license")));
		if (plus)
			sb.append(element("label", label(urn)) + prevNext(urn));
		String text;
		// With seperatecontext, the context is rendered apart: before runs up to the URN just
		// ahead of first, and after starts at the URN just past end.
		if (param.bool(Param.SEPCONTEXT)) {
			if (before.length() > 0)
				sb.append("<contextbefore>" + content(before, left(first, 1)) + "</contextbefore>");
			text = content(first, end);
			if (after.length() > 0)
				sb.append("<contextafter>" + content(right(end, 1), after) + "</contextafter>");
		} else
			text = content(before.length() > 0 ? before : first, after.length() > 0 ? after : end);
		if (param.bool(Param.EPIDOC))
			text = "<TEI><text><body><div type=\"edition\">" + text + "</div></body></text></TEI>";
		sb.append("<passage>" + text + "</passage>");
		// Both counts fetch their text again through getPassage, the first one over the whole
		// edition.
		if (param.bool(Param.STATS))
			sb.append("<stats>" + element("editiontokens", "" + tokens(getPassage(edition(urn)))) + element("passagetokens", "" + tokens(getPassage(urn)))
					+ "</stats>");
		return wrap(request, urn, sb.toString());
	}

	/**
	 * The texts from the URN from to the end of the subtree of to; with divs each URN in its
	 * citation element (named as in ctspath) with n and type.
	 */
	private String content(String from, String to) {
		DBAccess db = initDB();
		String last = db.getLastURN(to);
		// XML chunks keep their markup unless escapechunk is set, and plain text is always
		// escaped.
		boolean xml = meta(from, "contentType").equals("xml");
		StringBuilder sb = new StringBuilder();
		ArrayList<Integer> open = new ArrayList<Integer>();
		for (String[] row : db.getTextAndTypeAndUrnAndLangFromTo(db.getURNID(from), db.getURNID(last == null ? to : last))) {
			int d = depth(row[2]);
			if (param.bool(Param.DIVS)) {
				// open is a stack of depths. Closing every open element at the same or a deeper
				// level keeps the elements nested: depths 1, 2, 2, 1 give an outer element holding
				// two siblings, which is closed before the next outer one opens.
				while (!open.isEmpty() && open.get(open.size() - 1) >= d)
					sb.append("</" + tag(open.remove(open.size() - 1)) + ">");
				// An edition row, at depth 0, opens no element.
				if (d > 0) {
					open.add(d);
					String[] n = passage(row[2]).split("\\.");
					// n is the last passage segment: 8.20 gives "20".
					sb.append("<" + tag(d) + " n=\"" + escape(n[n.length - 1]) + "\" type=\"" + escape(row[1]) + "\">");
				}
			}
			if (length(row[0]) > 0) {
				String text = row[0].trim();
				if (xml && param.bool(Param.DELETEXML))
					text = text.replaceAll("<[^>]+>", "");
				if (!xml || param.bool(Param.ESCAPECHUNK))
					text = escape(text);
				sb.append(text + (param.bool(Param.NEWLINE) ? nl : " "));
			}
		}
		while (!open.isEmpty())
			sb.append("</" + tag(open.remove(open.size() - 1)) + ">");
		return sb.toString();
	}

	private String tag(int depth) {
		// The ctspath entry for depth d is at index d - 1, and the name is its text before the
		// first "/" or "|". Levels deeper than ctspath, or a null ctspath, get "div".
		if (Options.ctspath != null && depth <= Options.ctspath.length)
			return Options.ctspath[depth - 1].split("[/|]")[0];
		return "div";
	}

	private String prevNext(String urn) {
		return "<prevnext><prev>" + element("urn", left(urn, 1)) + "</prev><next>" + element("urn", right(urn, 1)) + "</next></prevnext>";
	}

	/** The title of the edition, followed by the passage. */
	private String label(String urn) {
		// Trimming leaves just the title when the URN is an edition with no passage.
		return (meta(urn, "title") + " " + passage(urn)).trim();
	}

	private String wrap(String request, String urn, String reply) {
		String ns = param.bool(Param.USECTSNAMESPACE) ? " xmlns=\"http://chs.harvard.edu/xmlns/cts\"" : "";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + request + ns + "><request>" + element("requestName", request)
				+ (urn.length() > 0 ? element("requestUrn", urn) : "") + "</request><reply>" + reply + "</reply></" + request + ">";
		// Pretty-printing parses the built string again; if that fails, the unformatted string is
		// returned.
		if (param.bool(Param.FORMAT))
			try {
				xml = new XMLOutputter(Format.getPrettyFormat()).outputString(new SAXBuilder().build(new StringReader(xml)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return xml;
	}

	private String error(String request, String message) {
		// Errors skip wrap, so they get no namespace and no formatting.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CTSError>" + element("requestName", request) + element("message", message) + "</CTSError>";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
	}

	private static String escape(String s) {
		// "&" is replaced first, so the entities added by the later replacements are not escaped
		// twice.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int tokens(String text) {
		// Blank text is checked first because splitting an empty string would still yield one
		// token.
		return text.trim().length() == 0 ? 0 : text.trim().split("\\s+").length;
	}
}
