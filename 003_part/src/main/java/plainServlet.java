/*
 * Serves a plain-text HTTP interface over a CTS text store. Each GET builds a fresh CTSStore_Adv
 * and reads the query parameters into local settings. It then picks an operation from the last
 * segment of the request path and writes the store's string answer to the response. Every
 * parameter is read before any operation runs, so a configuration parameter reconfigures the store
 * before it is queried. An operation name that matches no case gets a help page listing the
 * operations, with a sample URN taken from the store.
 */
import de.galridor.asv.cts.exceptions.TooManyLevelsException;
import de.galridor.asv.cts.exceptions.UnknownSubsectionException;
import de.galridor.asv.cts.exceptions.UnknownURNException;
import de.galridor.asv.cts.exceptions.WrongURNSyntaxException;
import de.galridor.asv.cts.store.CTSStore;
import de.galridor.asv.cts.store.CTSStore_Adv;
import de.galridor.asv.cts.textsearch.TextSearch;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps no state between requests: each GET creates its own store and its own parameter values.
 */
public class plainServlet extends HttpServlet
{
	private static final long	serialVersionUID	= 1L;
	@Override
	protected void doGet(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException, IOException
	{
		// Parsing the request and writing the response both happen in writePlain.
		writePlain(HTTPrequest, HTTPresponse);
	}
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	}
	
	private void writePlain(HttpServletRequest HTTPrequest, HttpServletResponse HTTPresponse) throws ServletException, IOException
	{
		
		// A new store per request means a configuration parameter affects only this request.
		CTSStore_Adv cts = new CTSStore_Adv();
		HTTPresponse.setContentType("text/plain");
		HTTPresponse.setCharacterEncoding("UTF-8");
		
		/*
		 * Read URL
		 */
		String path = HTTPrequest.getRequestURI();
		// The operation name is the last path segment, e.g. /app/plain/left gives left; split
		// drops trailing empty strings, so /app/plain/left/ also gives left.
		String[] tmp = path.split("/");
		String request = "";
		
		/*
		 * Default Parameters
		 */
		String from = "";
		String to = "";
		String urn = "";
		String alignurns = "";
		String text = "";
		String filter = "";
		// These defaults hold when a parameter is absent, and numeric parameters fall back to the
		// same values when they do not parse as integers.
		int steps = 1;
		int level = 1;
		int initialtokensize = 3;
		// A page or pagesize of -1 means no paging value was given, and it is passed unchanged to
		// titles and editions.
		int page = -1;
		int pagesize = -1;
		boolean addtext = false;
		boolean weblinks = false;
		request = tmp[tmp.length-1];
		/*
		 * Getting URL Params
		 */
		Enumeration<String> attNames = HTTPrequest.getParameterNames();

	 	// getParameter returns only the first value of a repeated parameter, so e.g.
	 	// steps=2&steps=5 yields 2.
	 	while (attNames.hasMoreElements()) {
	        String attName = attNames.nextElement();
	        switch(attName)
	        {
	        case "filter":
	        	filter = HTTPrequest.getParameter("filter");
	        	break;
	        case "page":
				try {
					// A non-numeric value such as page=abc resets page to -1, the same as leaving
					// it out.
					page = Integer.parseInt(HTTPrequest.getParameter("page"));
				} catch (final NumberFormatException e) {
					page = -1;
				}
				break;
	        case "pagesize":
				try {
					pagesize = Integer.parseInt(HTTPrequest.getParameter("pagesize"));
				} catch (final NumberFormatException e) {
					pagesize = -1;
				}
				break;
	        case "addtext":
	        	// parseBoolean gives true only for a case-insensitive "true", so addtext=yes or
	        	// addtext=1 both give false.
	        	addtext = Boolean.parseBoolean(HTTPrequest.getParameter("addtext").toString());
	        break;
	        case "weblinks":
	        	weblinks = Boolean.parseBoolean(HTTPrequest.getParameter("weblinks").toString());
	        break;
	        case "initialtokensize":
				try {
					initialtokensize = Integer.parseInt(HTTPrequest.getParameter("initialtokensize"));
				} catch (final NumberFormatException e) {
					initialtokensize = 3;
				}
	        	break;
	        case "text":
	        	text = HTTPrequest.getParameter("text").toString();
	        break;
	        case "configuration":
	        	// Applied at once to this request's store, before the operation switch below
	        	// queries it.
	        	cts.configurate(HTTPrequest.getParameter("configuration"));
	        break;
	        case "urn":
	        	urn = HTTPrequest.getParameter("urn").toString();
	        break;
	        case "alignurns":
	        	alignurns = HTTPrequest.getParameter("alignurns").toString();
	        break;
	        case "from":
	        	from = HTTPrequest.getParameter("from").toString();
	        break;
	        case "to":
	        	to = HTTPrequest.getParameter("to").toString();
	        break;
	        case "steps":
				try {
					steps = Integer.parseInt(HTTPrequest.getParameter("steps").toString());
				} catch (final NumberFormatException e) {
					steps = 1;
				}
	        break;
	        case "level":
				try {
					level = Integer.parseInt(HTTPrequest.getParameter("level").toString());
				} catch (final NumberFormatException e) {
					level = 1;
				}
	        break;

	        }
	      }
		/*
		 * Create Response
		 * 
		 */
		PrintWriter writer = HTTPresponse.getWriter();
		// Each case writes the store's answer as it is; the content type stays text/plain unless
		// the case sets another one before writing.
		switch(request) 
		{
		case "alignment": 
			writer.write(cts.alignment(urn, alignurns)); 
			break; 
		case "alignments": 
			writer.write(cts.alignments(urn, steps)); 
			break; 
		case "left": 
			writer.write(cts.left(urn, steps)); 
			break; 
		case "right": 
			writer.write(cts.right(urn, steps)); 
			break; 
		case "all": 
			writer.write(cts.all(urn)); 
			break; 
		case "lang": 
			writer.write(cts.lang(urn)); 
			break; 
		case "childList": 
			// Errors from childList are only printed to the server log, so the response body is
			// left empty when one occurs.
			try {
				writer.write(cts.childList(urn, level, false)); 
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			} catch (final TooManyLevelsException e) {
				e.printStackTrace();
			} 
			break; 
		case "type": 
			writer.write(cts.type(urn)); 
			break; 
		case "getPassage": 
			// Unlike childList, the URN errors here are also written into the body as the
			// exception's text, so the client sees the reason.
			try {
				writer.write(cts.getPassage(urn)); 
			} catch (final WrongURNSyntaxException e) {
				e.printStackTrace();
				writer.write(e.toString());
			} catch (final UnknownURNException e) {
				e.printStackTrace();
				writer.write(e.toString());
			} catch (final UnknownSubsectionException e) {
				e.printStackTrace();
				writer.write(e.toString());
			} 
			break; 
		case "last": 
			writer.write(cts.getLastChild(urn)); 
			break; 
		case "first": 
			writer.write(cts.getFirstChild(urn)); 
			break; 
		case "text": 
			writer.write(cts.text(urn)); 
			break; 
		case "authors": 
			writer.write(cts.authors()); 
			break; 
		case "title": 
			writer.write(cts.meta(urn, "titel")); 
			break; 
		case "alignmentcandidates": 
			writer.write(cts.alignmentCandidates(steps)); 
			break; 
		case "metainformation": 
			// Title, author and year are joined by tabs into one line, e.g.
			// title<TAB>author<TAB>year; titel is the key passed to the store for the title.
			writer.write(cts.meta(urn, "titel") + "\t" + cts.meta(urn, "author") + "\t" + cts.meta(urn, "year")); 
			break; 
		case "urnpartsonlevel": 
			writer.write(cts.getURNPartsOnLevel(level, urn)); 
			break; 
		case "fromto": 
			// fromTo takes the range as a two-element array: index 0 holds the start URN and index
			// 1 the end URN.
			String[] urns = new String[2];
			urns[0] = from;
			urns[1] = to;
			try {
				writer.write(cts.fromTo(urns, level, false)); 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (TooManyLevelsException e) {
				e.printStackTrace();
			} 
			break; 
		case "urns": 
			writer.write(cts.urns()); 
			break;
		case "doccount": 
			// Appending an empty string turns the numeric count into text for the writer.
			writer.write(cts.getDocCount() + ""); 
			break;
		case "urncount": 
			writer.write(cts.getUrnCount(urn) + ""); 
			break;
		case "search":
			// Search goes through a separate TextSearch object, which gets the initial token size
			// before it receives the query text, the URN and the addtext flag.
			TextSearch ts = new TextSearch();
			ts.setInitialTokensize(initialtokensize);
			writer.write(ts.textSearch(text, urn, addtext)); 
		break; 
		case "texts": 
			writer.write(cts.childListTextChunks(urn, false)); 
			break;
		case "urnstexts": 
			writer.write(cts.childListTextChunks(urn, true)); 
			break;
		case "titles": 
			// The false argument asks titles for titles only; titlesandurns below passes true for
			// the lines that carry URNs.
			writer.write(cts.titles(false, filter, pagesize, page)); 
		break;
		case "titlesandurns":
			// HTML output: with weblinks each line becomes a link, otherwise the lines are escaped
			// so that characters such as < and & appear literally in the browser.
			HTTPresponse.setContentType("text/html"); 
			if(weblinks)
			{
				writer.write(weblinks(cts.titles(true, filter, pagesize, page))); 
			} else {
				writer.write(escapeHtml(cts.titles(true, filter, pagesize, page))); 
			}
		break;
		case "editions":
			// Editions are paged with the same pagesize and page values as titles.
			writer.write(cts.editions(pagesize, page)); 
		break;
		case "urnstypes":
			writer.write(cts.childListURNsTypes(urn, false));
		break;
		case "compactdepthtypes":
			// The three depthtypes operations differ only in the two flags: compactdepthtypes
			// passes false,false, depthtypes true,false and depthtypestextlength true,true.
			writer.write(cts.childListDepthTypes(urn, false, false));
		break;
		case "depthtypes":
			writer.write(cts.childListDepthTypes(urn, true, false));
		break;
		case "depthtypestextlength":
			writer.write(cts.childListDepthTypes(urn, true, true));
		break;
		case "urnstypestext":
			writer.write(cts.childListURNsTypes(urn, false));
		break;
		case "alignmenttmx":
			// TMX is an XML format, so the content type is switched before writing.
			HTTPresponse.setContentType("application/xml"); 
			writer.write(cts.alignmentTMX(urn, alignurns));
		break;
		case "urnstypestextlength":
			writer.write(cts.childListURNsTypes(urn, true));
		break;
		default: 
			// Any name not matched above, including a path that names no operation, returns the
			// help text.
			writer.write(help(HTTPrequest, cts)); 
		}
		// Closing the writer ends the response body.
		writer.close();
		
		
	}
	
	/**
	 * Builds the help page as plain text, one entry per line, separated by the platform line
	 * separator. The example URLs are relative paths, and the sample URN in them is whatever
	 * cts.getEdition returns for the prefix urn:.
	 */
	private String help(HttpServletRequest req, CTSStore cts)
	{
		String nl = System.getProperty("line.separator");
		String s = "";
		String url = req.getRequestURL().toString();
		if(!url.endsWith("/"))
		{
			url = url + "/";
		}
		String urn = cts.getEdition("urn:");
		s = s +  "Extended Functionalities:" +  nl;
		s = s +  "urn = any CTS URN" +  nl;
		s = s +  "alignurns = CTS URNs on document level seperated by an extra :" +  nl;
		s = s +  "configuration = configuration String. See www.textservice.example for example configurations" +  nl;
		s = s +  "from = any CTS URN" +  nl;
		s = s +  "to = any CTS URN" +  nl;
		s = s +  "addtext = true/false" +  nl;
		s = s +  "weblinks = true/false" +  nl;
		s = s +  "initialtokensize = Integer" +  nl;
		s = s +  "steps = Integer" +  nl;
		s = s +  "initialtokensize = level" +  nl;
		s = s +  "filter = Any String" +  nl;
		s = s +  "page = Integer" +  nl;
		s = s +  "pagesize = Integer" +  nl;
		s = s +  "" +  nl;
		s = s +  "Info about CTS instance" +  nl;
		
		
		s = s +  "/urns" +  nl;
		
		
		s = s +  "/urncount" +  nl;
		s = s +  "/urncount?urn=" + urn +  nl;
		s = s +  "/doccount" +  nl;
		s = s +  "/authors" +  nl;
		s = s +  "/titles" +  nl;
		s = s +  "/titles?pagesize=3&page=2" +  nl;
		s = s +  "/titlesandurns" +  nl;
		s = s +  "/titlesandurns?pagesize=3&page=2" +  nl;
		s = s +  "/editions" +  nl;
		s = s +  "/editions?pagesize=3&page=2" +  nl;
		
		s = s +  nl + "Info About URN" +  nl;
		s = s +  "/getPassage?urn=" + urn +  nl;
		s = s +  "/right?urn=" + urn + "&steps=1" +  nl;
		s = s +  "/left?urn=" + urn + "&steps=1" +  nl;
		s = s +  "/lang?urn=" + urn +  nl;
		s = s +  "/childList?urn=" + urn + "&level=1" +  nl;
		s = s +  "/all?urn=" + urn +  nl;
		s = s +  "/last?urn=" + urn +  nl;
		s = s +  "/title?urn=" + urn +  nl;
		s = s +  "/text?urn=" + urn +  nl;
		s = s +  "/last?urn=" + urn +  nl;
		s = s +  "/first?urn=" + urn +  nl;
		s = s +  "/all?urn=" + urn +  nl;
		
		s = s +  nl + "Structuring" +  nl;
		s = s +  "/urnpartsonlevel?urn=" + urn + "&level=2" +  nl;
		s = s +  "/urnstypes?urn=" + urn +  nl;
		s = s +  "/depthtypes?urn=" + urn +  nl;
		s = s +  "/compactdepthtypes?urn=" + urn +  nl;
		s = s +  "/texts?urn=" + urn +  nl;
		s = s +  "/urnstexts?urn=" + urn +  nl;
		s = s +  "/urnstypestext?urn=" + urn +  nl;
		s = s +  "/urnstypestextlength?urn=" + urn +  nl;
		s = s +  "/depthtypestextlength?urn=" + urn +  nl;
		s = s +  "/fromto?from=" + urn + "&to=" + urn +  nl;
		
		s = s +  "/Alignment"  +  nl;
		s = s +  "/alignmenttmx?urn=" + urn + "&alignurns=" + urn +  nl;
		s = s +  "/alignment?urn=" + urn + "&alignurns=" + urn +  nl;
		s = s +  "/alignments?urn=" + urn + "&steps=1" +  nl;
		s = s +  "/alignmentcandidates?steps=1" +  nl;
		
		s = s +  nl + "Search" +  nl;
		s = s +  "/search?urn=" + urn + "&text=" + "Es" +  nl;
		
		return s;
	}
	/**
	 * Turns each line of the titles output into an HTML link. Lines are split on the platform line
	 * separator, and each line is split on _#_, with part 0 as the link text and part 1 as the URN
	 * in a getPassage query. Both parts are HTML-escaped; e.g. the line Faust_#_urn:x becomes a
	 * link labelled Faust whose href ends in getPassage?urn=urn:x.
	 */
	private String weblinks(String content)
	{
		StringBuilder sb = new StringBuilder();
		
		String nl = System.getProperty("line.separator");
		String[] tmp = content.split(nl);
		for(int i = 0;i<tmp.length;i++)
		{
			String line = tmp[i];
			String[] liarr = line.split("_#_");
			sb.append("<a href=\"http://cts.example/dta/plain/getPassage?urn=" + escapeHtml(liarr[1]));
			sb.append("\">" + escapeHtml(liarr[0]) + "</a></br>");
		}
		return sb.toString();
	}
	/**
	 * Replaces the five HTML-special characters with entities and copies every other character
	 * unchanged; null gives an empty string. For example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHtml(String value)
	{
		if(value == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	

}
