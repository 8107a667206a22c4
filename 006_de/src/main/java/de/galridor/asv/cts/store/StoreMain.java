/*
 * Runs a fixed sequence against the store: up to four command-line values override the defaults,
 * then it prints the capabilities reply, initializes Options, prints an alignment of one edition
 * with two other-work URNs, and prints a text-search result with an initial token size of 1.
 */
package de.galridor.asv.cts.store;

import de.galridor.asv.cts.textsearch.TextSearch;
import de.galridor.asv.cts.tools.Options;

public class StoreMain {
	/**
	 * Wandelt die String-Darstellung einer Menge "[a, b]" in zeilenweise Einträge um.
	 * @param result
	 * @return
	 */
	private static String hashSet2NewLines(String result) {
		// Drops the first and last characters, so the input needs at least two; "[a, b]" becomes a
		// and b on separate lines.
		result = result.substring(1, result.length()-1);
		result = result.replace(", ", System.getProperty("line.separator"));
		return result;
	}

	public static void main(String[] args) {
		String request     = "GetValidReff";
		String urn         = "urn:cite:bla:songs.christmas.ohtennenbaum.lat.1:1.3.2";
		String context     = "4";
		String level       = "3";
		
		try {
			// Each assignment stands until the first missing argument, whose index error is
			// swallowed, so with two args only request and urn change.
			request     = args[0];
			urn         = args[1];
			context     = args[2];
			level       = args[3];
		} catch (ArrayIndexOutOfBoundsException e) {}
		
		CTSStore_xml csf = new CTSStore_xml();
		
		String text = csf.GetCapabilities();
		System.out.println(text);
		Options.init();
		CTSStore_Adv f = new CTSStore_Adv();
		System.out.println(f.alignment("urn:cts:greekLit:tlg0003.tlg001.perseus_grc1:",
				"urn:cts:greekLit:tlg0003.tlg001.perseus_grc1::urn:cts:greekLit:tlg0003.tlg001.perseus_grc1:"));
		TextSearch ts = new TextSearch();
		
		ts.setInitialTokensize(1);
		System.out.println(ts.textSearch("\u039a\u03b1\u1f76 \u1f26\u03bd \u1f00\u03ba\u03bf\u03c5\u03c3\u03c4\u1f74\u03c2\u03a0\u03c1\u03c9\u03c4\u03b1\u03b3\u1f79\u03c1\u03bf\u03c5 \u1f41 \u1f19\u03ba\u03b1\u03c4\u03b1\u1fd6\u03bf\u03c2.", "urn:cts:greekLit:tlg0007.tlg062.perseus_grc1:", true));
	}
}
