package de.galridor.asv.cts.store;

import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;
import de.galridor.asv.cts.tools.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * Erweiterte Methoden.
 */
public class CTSStore_Adv extends CTSStore
{
	/**
	 * Erzeugt eine Tabelle in Formatierter Form von <br />
	 * Kapitelnummer <tab> Grundtext <tab> Passage einer oder mehrerer weiterer Übersetzungen <br />
	 * Dabei muss die urn Passage der selben Grammatis folgen wie urn <br />
	 * z.B. <br />
	 * urn:cts:greekLit:tlg0011.tlg001_:1.1-1.20:urn:cts:latinLit:phi1370.phi035_:1.1-1.20:
	 * @param urn
	 * @param otherWorkURNs
	 * @return
	 */
	public String alignment(String urn, String otherWorkURNs) {
		StringBuilder sb = new StringBuilder();
		sb.append("section\t"+urn);
		String pass="";
		
		// The fifth colon field is the passage: "urn:cts:greekLit:tlg0011.tlg001_:1.1-1.20" gives
		// "1.1-1.20". A URN ending in ":" leaves it empty, so the other works are then read
		// without a passage too.
		if (!urn.endsWith(":")) pass = urn.split(":")[4];
		DBAccess db = initDB();
		String[] l_r = leftest_rightest_URN(urn);
		Iterator<String[]> urn_it = db.getTextAndTypeAndUrnAndLangFromTo(
				db.getURNID(l_r[0]), db.getURNID(l_r[1])).iterator();
		ArrayList<HashMap<String, String>> arr_workit = new ArrayList<HashMap<String,String>>();
		if( otherWorkURNs.length()>0 ) {
			// Splitting on ":" plus Options.urnstart removes that prefix from every URN except the
			// first, which is why it is put back for i > 0. An empty otherWorkURNs skips this
			// block and gives a table with only the base text column.
			String[] otharr = otherWorkURNs.split(":"+Options.urnstart);
			for (int i = 0; i < otharr.length; i++) {
				String ourn=otharr[i];
				if(i>0) ourn=Options.urnstart+ourn;
				if (!ourn.endsWith(":")) { // hängt hier oben nicht dran
					// Any passage on the other URN is cut off after its last colon. The passage of
					// the base URN is appended instead, so every work is read over the same range.
					ourn=ourn.substring(0, ourn.lastIndexOf(":")+1);
				}
				sb.append("\t"+ourn);
				ourn+=pass;
				System.out.println(ourn);
				l_r = leftest_rightest_URN(ourn);
				Iterator<String[]> work_it = db.getTextAndTypeAndUrnAndLangFromTo(
						db.getURNID(l_r[0]), db.getURNID(l_r[1])).iterator();
				HashMap<String, String> section_text = new HashMap<String,String>();
				while (work_it.hasNext()) {
					String[] strarr = work_it.next();
						String sec = strarr[2];
						// The key keeps the leading colon, e.g. ":1.1". The lookup key built below
						// is cut the same way, so the two cuts must change together.
						section_text.put(sec.substring(sec.lastIndexOf(":")), strarr[0]);
				}
				arr_workit.add(section_text);
			}
		}
		sb.append(nl);
		while (urn_it.hasNext()) {
			String chunk, sec;
			String[] texttypeurn=null;
			texttypeurn = urn_it.next();
			chunk=texttypeurn[0];
			sec = texttypeurn[2];
			sec = sec.substring(sec.lastIndexOf(":"));
			sb.append(sec);
			if(chunk!=null) sb.append("\t"+chunk);
			else sb.append("\t");
			Iterator<HashMap<String,String>> it_workit = arr_workit.iterator();
			while (it_workit.hasNext()) {
				sb.append("\t");
				HashMap<String, String> workit = it_workit.next();
				// A section the other work lacks gets an empty cell, so the columns of later works
				// stay aligned.
				if(workit.containsKey(sec)) chunk=workit.get(sec);
				else chunk="";
				if(chunk!=null) sb.append(chunk);
			}
			sb.append(nl);
		}

		return sb.toString().trim();
	}
	/**
	 * <p>
	 * Versucht aus einer URN die Sprache zu erkennen.<br>
	 * Erkannte Sprache=>Erkennungswert
	 * deutsch=>*.deu.* <br>
	 * englisch=>*.eng.* <br>
	 * @param urn
	 * @return
	 */
	private String getLangFromurn(String urn) {
		// Takes the field between the last two colons and returns its second-to-last dot field.
		// For "urn:cts:greekLit:tlg0003.tlg001.perseus_grc1:" that is "tlg001". A URN with no
		// colon throws here, outside the try.
		String lang = urn.substring(0,urn.lastIndexOf(":"));
		lang = lang.substring(lang.lastIndexOf(":")+1);//lang steht jetzt hinter letztem :
		String[] tmp=lang.split("\\.");
		// Fewer than two dot fields gives an index below zero, and the caught exception falls back
		// to "en".
		try {
			lang=tmp[tmp.length-2];
		} catch (Exception e) {
			lang="en";
		}
		// Only "deu" and "eng" are mapped; any other code is returned as it stands.
		if(lang.equals("deu")) lang="de";
		if(lang.equals("eng")) lang="en";
		return lang;
	}
	/**
	 * <p>
	 * Erzeugt ein XLIFF-Dokument mit den Textabschnitten der URN als Quelltexte.
	 * @param urn
	 * @param targetLang
	 * @return
	 */
	public String xlif(String urn, String targetLang) {
		StringBuilder sb = new StringBuilder();
		String sourceLang=getLangFromurn(urn);
		sb.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>");
		sb.append("<xliff version=\"1.2\" xmlns=\"urn:oasis:names:tc:xliff:document:1.2\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:oasis:names:tc:xliff:document:1.2 xliff-core-1.2-transitional.xsd\">");
		sb.append("<"+"file original=\""+urn+"\" source-language=\""+sourceLang +
				"\" target-language=\""+targetLang+"\" datatype=\"plaintext\" tool-id=\"CTS_Adv\">");
		sb.append("<header>");
		sb.append("<tool tool-id=\"CTS_Adv\" tool-name=\"Canonical Text Service Advanced\" tool-company=\"A.Example, Example University\" tool-version=\"1\"/>");

		sb.append("</header><body>");
		
		DBAccess db = initDB();
		// nehme die hoerseite als grundtext
		// der grundtext kommt aus der db
		String[] l_r = leftest_rightest_URN(urn);
		Iterator<String[]> urn_it = db.getTextAndTypeAndUrnAndLangFromTo(
				db.getURNID(l_r[0]), db.getURNID(l_r[1])).iterator();
		while (urn_it.hasNext()) {
			//text,type,urn,lang
			String[] text_type_urn_lang=urn_it.next();
			String text = text_type_urn_lang[0];
			// Rows whose text is null, empty or the literal string "null" get no trans-unit.
			if(text!=null && text.length()>0 && !text.equals("null")){
				String cururn = text_type_urn_lang[2];
				String id = cururn.substring(0, cururn.lastIndexOf(":"));
				id = cururn.substring(cururn.lastIndexOf(":")+1);
				String lang = text_type_urn_lang[3];
				// A row without a stored language takes the one derived from the requested URN.
				if(lang==null) lang=sourceLang;
				sb.append("<trans-unit id = \""+id+"\" xml:space=\"preserve\" approved=\"no\">");
				sb.append("<source xml:lang=\""+lang+"\">"+text_type_urn_lang[0]+"</source>");
				sb.append("</trans-unit>");
			}
		}
		
		sb.append("</body><"+"/file></xliff>");
		return sb.toString().trim();
	}
	
	
	/**
	 * <p>
	 * Liefert die Anzahl der Dokumente in aktueller Datenbank zurück
	 * @return
	 */
	public int getDocCount(){
		DBAccess db = initDB();
		int c = db.getDocCount();
		return c;
	}
	/**
	 * <p>
	 * Gibt die auf diesem Urn-Level vorkommenden Namen zurück.
	 * Bsp: urn steht in tlg0012.tlg002.grc1 und level steht auf 2
	 * wird tlg002 zurückgegeben.
	 * @param urn
	 * @param level
	 * @return
	 */
	public String getURNPartsOnLevel(int level, String urn){
		StringBuilder s = new StringBuilder();
		HashSet<String> hm = new HashSet<String>();
		DBAccess db = initDB();
		Iterator<String> it = db.getMatchingEditions(urn).iterator();
		while (it.hasNext()) {
			String edurn = it.next();
			String[] edurnarr=edurn.split(":")[3].split("\\.");
			// level counts from 1. The split is on "." of the work id, so for
			// "urn:cts:greekLit:tlg0012.tlg002.grc1:" level 1 gives "tlg0012" and level 2 gives
			// "tlg002". Editions with fewer fields are skipped, and the set lists each name once,
			// in first-seen order.
			if(edurnarr.length>=level) {
				if(hm.add(edurnarr[level-1])) s.append(edurnarr[level-1]+nl);
			}
		}
		return s.toString();
	}
	public String getURNPartsOnLevel(int level){
		return getURNPartsOnLevel(level, "");
	}
	/**
	 * <p>
	 * Erzeugt ein TMX-Dokument aus dem Grundtext und den Passagen einer oder mehrerer weiterer Übersetzungen <br />
	 * z.B.<br />
	 * urn:cts:greekLit:tlg0011.tlg001_:1.1-1.20:urn:cts:latinLit:phi1370.phi035_:1.1-1.20:
	 * urn=... urns=...;...<br />
	 * <pre>
	 * <tu>
	 *   <tuv xml:lang="de">
	 *     <seg>schmeichelhaft
	 *     <sub xml:lang="de">fishse</sub>fisch
	 *     </seg>
	 *   </tuv>
	 *   <tuv xml:lang="en">
	 *     <seg>flatter iddd
	 *     <sub xml:lang="a">fishe iddd</sub>fish
	 *     </seg>
	 *   </tuv>
	 * </tu>
	 * 				</pre>
	 * @param urn
	 * @param otherWorkURNs
	 * @return
	 */
	public String alignmentTMX(String urn, String otherWorkURNs) {
		StringBuilder sb = new StringBuilder();
		String sourceLang=getLangFromurn(urn);
		sb.append("<"+"tmx version=\"1.4\">"+nl);
		//Übersetzungseinheitskontext
		sb.append("<header creationtool=\"CTS-Alignment\" creationtoolversion=\"1\"");
		sb.append(" datatype=\"PlainText\" segtype=\"sentence\"");
		sb.append(" adminlang=\"en-us\" srclang=\""+sourceLang+"\"");
		sb.append(" o-tmf=\"ABCTransMem\"></header>");
		//Übersetzungseinheit
		sb.append("<body>");
		String pass="";
		if (!urn.endsWith(":")) pass = urn.split(":")[4];
		DBAccess db = initDB();
		String[] l_r = leftest_rightest_URN(urn);
		Iterator<String[]> urn_it = db.getTextAndTypeAndUrnAndLangFromTo(
				db.getURNID(l_r[0]), db.getURNID(l_r[1])).iterator();
		ArrayList<HashMap<String, String>> arr_workit = new ArrayList<HashMap<String,String>>();
		if( otherWorkURNs.length()>0 ) {
			String[] otharr = otherWorkURNs.split(":"+Options.urnstart);
			for (int i = 0; i < otharr.length; i++) {
				String ourn=otharr[i];
				if(i>0) ourn=Options.urnstart+ourn;
				if (!ourn.endsWith(":")) { // hängt hier oben nicht dran
					ourn=ourn.substring(0, ourn.lastIndexOf(":")+1);
				}
				ourn+=pass;
				l_r = leftest_rightest_URN(ourn);
				Iterator<String[]> work_it = db.getTextAndTypeAndUrnAndLangFromTo(
						db.getURNID(l_r[0]), db.getURNID(l_r[1])).iterator();
				HashMap<String, String> section_text = new HashMap<String,String>();
				String[] texttypeurnlang;
				while (work_it.hasNext()) {
					texttypeurnlang = work_it.next();
					String lang = texttypeurnlang[3];
					// A missing language is taken from the other work's URN, not from the base
					// URN.
					if(lang==null || lang.equals("null")) lang=getLangFromurn(ourn);
					String cururn = texttypeurnlang[2];
					
					// The value packs URN, language and text, separated by tabs, and is read back
					// by position below. Only the text before its first tab is written.
					section_text.put(cururn.substring(cururn.lastIndexOf(":")), (cururn+"\t"+lang+"\t"+texttypeurnlang[0]));
				}
				arr_workit.add(section_text);
			}
		}
		while (urn_it.hasNext()) {
			String chunk, cururn, sec;
			sb.append("<tu>");
			String[] texttypeurnlang=null;
			texttypeurnlang = urn_it.next();
			chunk=texttypeurnlang[0];
			cururn = texttypeurnlang[2];
			// sec ist die Sektionsbezeichnung z.B. :1.1-1.11
			sec = cururn.substring(cururn.lastIndexOf(":"));
		
			if(chunk!=null && !chunk.equals("null")) {
				String lang = texttypeurnlang[3];
				if(lang==null || lang.equals("null")) lang=sourceLang;
				sb.append("<tuv xml:lang=\""+lang+"\">");
				sb.append("<seg>"+chunk+"</seg>");
				sb.append("</tuv>");
			}
			Iterator<HashMap<String,String>> it_workit = arr_workit.iterator();
			while (it_workit.hasNext()) {
				HashMap<String, String> workit = it_workit.next();
				if(workit.containsKey(sec)) chunk=workit.get(sec);
				else chunk=null;
				// Any value containing "\tnull", such as a text stored as "null", produces no tuv.
				if(chunk!=null && !chunk.contains("\tnull")) {
					String[] lang_ch=chunk.split("\t", -1);
					sb.append("<tuv xml:lang=\""+lang_ch[1]+"\">");
					sb.append("<seg>"+lang_ch[2]+"</seg>");
					sb.append("</tuv>");
				}
			}
			sb.append("</tu>");
		}
		sb.append("</body></tmx>");
		// A base row with no usable text and no matching translation leaves an empty tu, which is
		// removed here.
		return sb.toString().trim().replace("<tu></tu>", "");
	}
	
	/**
	 * <p>
	 * Gibt eine Auflistung vorhandener Eingetragener URNs zurück,
	 * Parameter Anzahl der Ebene die addiert werden sollen:<br />
	 * 1 tlg0011.tlg002_<br />
	 * 2 tlg0011.tlg001.grc1<br />
	 * 3 tlg0011.tlg001.perseus_grc1<br />
	 * 4 tlg0011.tlg001_<br />
	 *
	 * @return
	 */
	public String alignmentCandidates(String urn, int depth){
		StringBuilder sb = new StringBuilder();
		DBAccess db = initDB();
		try {
			int c=0;
			// Removes depth trailing dot fields: depth 1 turns
			// "urn:cts:greekLit:tlg0011.tlg001.perseus_grc1" into
			// "urn:cts:greekLit:tlg0011.tlg001". When no dot is left, the exception ends the loop
			// and the URN keeps what was cut so far. A depth of 0 or less leaves it unchanged.
			while(c++<depth){
				urn=urn.substring(0,urn.lastIndexOf("."));
			}
		} catch (java.lang.StringIndexOutOfBoundsException e) {
		}
		Iterator<String> editions = db.getMatchingEditions(urn).iterator();
	
		while (editions.hasNext()) {
			sb.append(editions.next()+nl);
			
		}
		return sb.toString();
	}
	/**
	 * <p>
	 * Gibt eine Auflistung vorhandener Eingetragener URNs zurück,
	 * Parameter Anzahl der Ebene die addiert werden sollen:<br />
	 * 1 tlg0011.tlg002_<br />
	 * 2 tlg0011.tlg001.grc1<br />
	 * 3 tlg0011.tlg001.perseus_grc1<br />
	 * 4 tlg0011.tlg001_<br />
	 * - tlg0011.tlg002_<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg002.grc1<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;tlg0011.tlg002.perseus_grc1<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg002.lat1<br />
	 * <br />
	 * - tlg0011.tlg001_<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg001.grc1<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;tlg0011.tlg001.perseus_grc1<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg001.lat1<br />
	 * <br />
	 * Die Editionsbezeichnungen werden durch eine abschließende Passage erweitert.<br />
	 * @param urn
	 * @param depth
	 */
	public String alignments(String urn, int depth) {
		StringBuilder sb = new StringBuilder();
		// Passage wird abgetrennt
		String passage=urn.substring(urn.lastIndexOf(":")+1);
		// Edition wird extrahiert
		String edition = edition(urn);
		// Alignments werden ermittelt
		String[] alis=alignmentCandidates(edition, depth).split(nl);
		// An empty candidate list still splits into one element, "", so one row with the bare
		// passage is written.
		for (int i = 0; i < alis.length; i++) {
			// die Edition wird wieder mit der Passage vereinigt
			String newUrn = alis[i]+passage;
			// Failures of getPassage become text in that row, so the remaining candidates are
			// still listed.
			try {
				sb.append(newUrn+"\t"+getPassage(newUrn));
			} catch (WrongURNSyntaxException e) {
				sb.append(newUrn+"\tWrong Urn Syntax");
			} catch (UnknownURNException e) {
				sb.append(newUrn+"\tUnknown URN");
			} catch (UnknownSubsectionException e) {
				sb.append(newUrn+"\tUnknown Passage");
			}
			sb.append(nl);
		}
		return sb.toString().trim();
	}
	/**
	 * <p>
	 * Gibt die Liste der Buchtitel mit der dazugehörigen URN zurück
	 * @param addURNs
	 * @return
	 */
	public String titles(boolean addURNs, String filter){
		// Passes -1 for both page size and page.
		return titles(addURNs, filter, -1, -1);
	}
	/**
	 * <p>
	 * Liefert einen Auszug von Titeln, wenn die Seitenlänge und die Seitenzahl mitgegebn werden.
	 * @param addURNs
	 * @param pagesize
	 * @param page
	 */
	public String titles(boolean addURNs, String filter, int pagesize, int page){
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		Iterator<String> it = db.getTitles(addURNs, filter, pagesize, page).iterator();
		while (it.hasNext()) {
			s.append(it.next());
			s.append(nl);
		}
		return s.toString();
	}

	/**
	 * <p>
	 * Liefert eine Übersicht der vorhandenen gespeicherten Editionen zurück.
	 * @return
	 */
	public String editions(){
		// Uses the document count as page size, with page 0.
		return editions(getDocCount(), 0);
	}

	/**
	 * <p>
	 * Liefert einen Auszug an Editionen zurück.
	 * @param pagesize
	 * @param page
	 * @return
	 */
	public String editions(int pagesize, int page){
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		Iterator<String> it = db.getEditions(pagesize, page).iterator();
		while (it.hasNext()) {
			s.append(it.next());
			s.append(nl);
		}
		return s.toString();
	}

	
	public String authors(){
		
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		// Liste der Autoren
		String[] tmp = db.getAuthors();
		for (int i = 0; i < tmp.length; i++) {
			s.append(tmp[i]);
			s.append(nl);
		}
		return s.toString();
	}

	/**
	 * <p>
	 * Gibt alle gespeicherten URN zurück
	 * @return
	 */
	public String urns (){
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		Iterator<String> it = db.getUrns().iterator();
		while (it.hasNext()) {
			s.append(it.next());
			s.append(nl);
		}
		
		return s.toString().trim();
	}
	/**
	 * <p>
	 * Liefert die Anzahl der gespeicherten URN zurück
	 * @return
	 */
	public long getUrnCount(){
		DBAccess db = initDB();
		return db.getURNCount();
	}
	public long getUrnCount(String urn){
		DBAccess db = initDB();
		// A URN shorter than urnstart plus namespace that is a prefix of either one counts every
		// URN instead of querying by prefix.
		if(urn.length()<(Options.urnstart+Options.namespace).length()) {//alles
			if(urn.length()==0) return getUrnCount();
			if((Options.urnstart).startsWith(urn)) return getUrnCount();
			if(Options.namespace.length()>0 & (Options.urnstart+Options.namespace).startsWith(urn)) return getUrnCount();
		}
		return db.getURNCount(urn);
	}

	/**
	 * <p>
	 * Gibt eine Auflistung vorhandener Eingetragener URNs zurück,
	 * Parameter Anzahl der Ebene die addiert werden sollen:<br />
	 * 1 tlg0011.tlg002_<br />
	 * 2 tlg0011.tlg001.grc1<br />
	 * 3 tlg0011.tlg001.perseus_grc1<br />
	 * 4 tlg0011.tlg001_<br />
	 * <br />
	 * - tlg0011.tlg002_<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg002.grc1<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;tlg0011.tlg002.perseus_grc1<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg002.lat1<br />
	 * <br />
	 * - tlg0011.tlg001_<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg001.grc1<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;tlg0011.tlg001.perseus_grc1<br />
	 * &nbsp;&nbsp;&nbsp;tlg0011.tlg001.lat1<br />
	 * <br />
	 * @param depth
	 * @return
	 */
	public String alignmentCandidates(int depth){
		StringBuilder sb = new StringBuilder();
		DBAccess db = initDB();
		Iterator<String> it = db.getEditions().iterator();
		String oldSub="";
		while (it.hasNext()) {
			String ed = it.next();
			// Werkbezeichnung der Edition
			String wp = ed.split(":")[3];
			// Unterwerk 
			String sub = wp.substring(0,wp.lastIndexOf("."));// tlg0000.tlg001 
			try {
				// c starts at 1, so depth 1 groups by the work part minus its last field
				// (tlg0011.tlg001.perseus_grc1 gives tlg0011.tlg001). Each further level removes
				// one more field. A depth that is too large falls back to the depth-1 group.
				int c=1;
				while (c++<depth) {
					sub=sub.substring(0, sub.lastIndexOf("."));
				}
			} catch (StringIndexOutOfBoundsException e) {
				sub=wp.substring(0, wp.lastIndexOf("."));//tlg0000.tlg001 
			}
			// gleiche Gruppe wie die vorige Edition wird eingerückt
			if(oldSub.equals(sub)) sb.append("\t"+ed+nl);
			else sb.append(ed+nl);
			oldSub=sub;
		}
		return sb.toString().trim();
	}
	public String lang(String urn) {
		DBAccess db = initDB();
		String lang = db.getProperty(urn, "lang");
		// Falls back to the language of the edition. If that is also null, trim throws a
		// NullPointerException.
		if(lang==null){
			String s = edition(urn);
			lang = db.getProperty(s, "lang");			
		}
		return lang.trim();
	}

	public String type(String urn) {
		DBAccess db = initDB();
		String str = db.getProperty(urn, "type");
		return str.trim();
	}

	/**
	 * <p>
	 * Liefert den Text einer URN
	 * Wenn die Urn existiert
	 * @param urn
	 * @return
	 */
	public String text(String urn) {
		DBAccess db = initDB();
		String str = db.getProperty(urn, "text");
		return str.trim();
	}
	public String all(String urn) {
		StringBuilder s = new StringBuilder();
		// Ansicht der Referenzen dieser Ebene
		s.append("Einordung"+nl);
		s.append(left(urn, 1)+"<");
		s.append(urn+"<");
		s.append(right(urn, 1));
		s.append(nl+nl+"Text"+nl);
		s.append(text(urn));
		s.append(nl+nl+"Passage"+nl);
		
		// Errors are printed, and the Passage section stays empty while the rest of the output
		// continues.
		try {
			s.append(getPassage(urn));
		} catch (WrongURNSyntaxException e1) {
			e1.printStackTrace();
		} catch (UnknownURNException e1) {
			e1.printStackTrace();
		} catch (UnknownSubsectionException e1) {
			e1.printStackTrace();
		}
		s.append(nl+nl+"Typ"+nl);
		s.append(type(urn));
		s.append(nl+nl+"Sprache"+nl);
		s.append(lang(urn));
		String wu = edition(urn);
		s.append(nl+nl+"Edition"+nl);
		s.append(wu);
		s.append(nl+nl+"Title"+nl);
		s.append(meta(wu, "titel"));
		s.append(nl+nl+"xml-File"+nl);
		s.append(meta(wu, "sourceFile"));
		s.append(nl);
		s.append(nl);
		s.append("Childlist"+nl);
		// A TooManyLevelsException leaves the child list empty; the other sections are kept.
		try {
			s.append(childList(urn,10,false));
		} catch (TooManyLevelsException e) {
			//egal
		}
		return s.toString().trim();
	}

	/**
	 * <p>
	 * Wie titles, nur Editionen, deren Autor author enthält (leer: alle); die Seiten zählen nach
	 * dem Filtern.
	 */
	public String titles(boolean addURNs, String filter, int pagesize, int page, String author) {
		if (author.length() == 0) return titles(addURNs, filter, pagesize, page);
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		int c = 0;
		Iterator<String> it = db.getTitles(true, filter, -1, -1).iterator();
		while (it.hasNext()) {
			String[] title_urn = it.next().split("_#_");
			if (!meta(title_urn[1], "author").contains(author)) continue;
			if (pagesize < 1 || page < 0 || c / pagesize == page) {
				s.append(addURNs ? title_urn[0] + "_#_" + title_urn[1] : title_urn[0]);
				s.append(nl);
			}
			c++;
		}
		return s.toString();
	}
	/**
	 * <p>
	 * Titel (mit addURNs title_#_urn) mit Autor und Jahr, durch Tabulatoren getrennt.
	 */
	public String titlesAndMeta(boolean addURNs, String filter, int pagesize, int page) {
		StringBuilder s = new StringBuilder();
		DBAccess db = initDB();
		Iterator<String> it = db.getTitles(true, filter, pagesize, page).iterator();
		while (it.hasNext()) {
			String[] title_urn = it.next().split("_#_");
			s.append(addURNs ? title_urn[0] + "_#_" + title_urn[1] : title_urn[0]);
			s.append("\t" + meta(title_urn[1], "author") + "\t" + meta(title_urn[1], "year"));
			s.append(nl);
		}
		return s.toString();
	}
	/**
	 * <p>
	 * urn TAB Typ TAB Text der URN und ihrer Nachfahren (mit textLength zusätzlich TAB Textlänge).
	 */
	public String childListURNsTypesText(String urn, boolean textLength) {
		StringBuilder s = new StringBuilder();
		Iterator<String[]> it = rows(urn).iterator();
		while (it.hasNext()) {
			String[] text_type_urn = it.next();
			String text = length(text_type_urn[0]) > 0 ? text_type_urn[0].trim() : "";
			s.append(text_type_urn[2] + "\t" + text_type_urn[1] + "\t" + text + (textLength ? "\t" + text.length() : ""));
			s.append(nl);
		}
		return s.toString().trim();
	}
	/**
	 * <p>
	 * Alle Editionen, je Zeile URN, Quelle, Lizenz, Titel, Inhaltstyp, Autor, Jahr und Sprache,
	 * durch Tabulatoren getrennt.
	 */
	public String getEditions_URN_source_license_title_contentType_author_year_language() {
		StringBuilder s = new StringBuilder();
		String[] keys = { "source", "license", "title", "contentType", "author", "year", "language" };
		Iterator<String> it = initDB().getEditions().iterator();
		while (it.hasNext()) {
			String urn = it.next();
			s.append(urn);
			for (int i = 0; i < keys.length; i++) s.append("\t" + meta(urn, keys[i]));
			s.append(nl);
		}
		return s.toString().trim();
	}

}
