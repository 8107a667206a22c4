package de.galridor.asv.cts.textsearch;

import de.galridor.asv.cts.store.CTSStore;
import de.galridor.asv.cts.tools.Param;

import java.util.StringTokenizer;

/**
 * Finds the urns of passages containing a text, extending a match over the following passages when
 * the text runs past one passage.
 */
public class TextSearch {
	
	private final String nl      = System.getProperty("line.separator");

	Param param = new Param();
	int minimalTextSize = 1;//minimal length of the text that is allowed to search for
	int searchWindowSize = 10;//maximal size of the windows in which the correct urn has to be searchedfor
	int initial_tokens = 8;//how many tokens should be included in the initial search
	
	public TextSearch() {
		//empty constructor to avoid that the Param must be provieded 
	}
	
	public TextSearch(Param param_)
	{
		param = param_;
	}

	/**
	 * sets the maximum of tokens which should be included in the initial search
	 * 
	 * @param size
	 */
	public void setInitialTokensize(int size)
	{
		initial_tokens = size;
	}

	String[] stopwords = new String[0];//words left out when texts are compared

	/**
	 * sets the words, separated by commas or spaces, that are left out when a text and the passages
	 * are compared
	 * 
	 * @param words
	 */
	public void setStopWords(String words)
	{
		stopwords = new String[0];
		stopwords = normalizeForTextSearch(words.replace(",", " ")).split(" ");
	}
	
	
	public DBAccess initDB() {
		DBAccess db;
		try {
			db = new DBAccess();
		} catch (Exception e) {
			return null;
		}
		return db;
	}
	
	
	/**
	 * Escaped angle brackets are restored first so escaped tags are stripped too. Example:
	 * "&lt;b&gt;Grüße, Welt!" becomes "gruesse welt".
	 */
	private String normalizeForTextSearch(String str){		
		str = str.replace("&lt;", "<");
		str = str.replace("&gt;", ">");
		str = str.replaceAll("<[^>]+>", "");
		str = replaceUmlaut(str);
		str = str.replaceAll("[^\\p{L}]", " ");
		str = " " + str.toLowerCase().trim() + " ";
		for (int i = 0; i < stopwords.length; i++)
			if (stopwords[i].length() > 0) str = str.replaceAll("(?<= )" + java.util.regex.Pattern.quote(stopwords[i]) + "(?= )", "");
		while(str.contains("  ")) str = str.replace("  ", " ");
		return str.trim();
	}
	
	/**
	 * A capital umlaut before a lowercase letter or space becomes mixed case, otherwise all caps:
	 * "Übung" gives "Uebung", "ÜBER" gives "UEBER".
	 */
	private static String replaceUmlaut(String input) {
	    //replace all lower Umlauts
	    String o_strResult = input.replaceAll("ü", "ue")
	        .replaceAll("ö", "oe")
	        .replaceAll("ä", "ae")
	        .replaceAll("ß", "ss");

	    //first replace all capital umlaute in a non-capitalized context (e.g. Übung)
	    o_strResult = o_strResult.replaceAll("Ü(?=[a-zäöüß ])", "Ue")
	        .replaceAll("Ö(?=[a-zäöüß ])", "Oe")
	        .replaceAll("Ä(?=[a-zäöüß ])", "Ae");

	    //now replace all the other capital umlaute
	    o_strResult = o_strResult.replaceAll("Ü", "UE")
	        .replaceAll("Ö", "OE")
	        .replaceAll("Ä", "AE");

	    return o_strResult;
	}
	
	
	
	/**
	 * Returns "" for text shorter than minimalTextSize or when the database has no candidate.
	 * Otherwise it returns one line per hit, either "urn_#_text" or just the urn.
	 */
	public String textSearch(String text, String rooturn, boolean addtext)
	{
		String candi[];
		if(text.length()<minimalTextSize || !new StringTokenizer(text).hasMoreTokens()) {//no empty strings allowed
			return "";
		}
		
		
		DBAccess db = initDB();
		CTSStore cts = new CTSStore();//connection to the cts database needed to get a correct urn
		
		StringTokenizer tk;
		StringBuilder b = new StringBuilder();
		tk = new StringTokenizer(text);
		String firstTok = tk.nextToken();

		// Only the first initial_tokens raw tokens go to the query, so the candidates are passages
		// containing the beginning of the text.
		for(int i = 1; i < initial_tokens; i++) {//initial search of the first given tokens
			if(tk.hasMoreTokens()) {
				firstTok = firstTok + " " +  tk.nextToken();
			}
		}
		
		// Only reachable when initial_tokens is 1 or less; a one-letter query would match too
		// much.
		if(firstTok.length() == 1 && tk.hasMoreTokens()){//if the search string to short
			firstTok = firstTok + " " +  tk.nextToken();
		}		
		String tmp [][] = db.textSearch(firstTok, rooturn);//searchs the database for strings containing the given word string
		if(tmp==null){
			db.close();
			return "";
		}

		// Normalized after the query, so both sides are compared in the same form.
		text = normalizeForTextSearch(text);
		String start;
		String urn;
		if(addtext){//if the text should returned as well
			for (int i = 0; i<tmp.length; i++)
			{
				start = normalizeForTextSearch(tmp[i][0]);
				urn = tmp[i][1];
				
				if (start.contains(text))
				{//if the found string contains the search string it is a direct hit
					b.append(urn + "_#_" + start + nl);
				}
				else
				{//else get the longest common substring of the two strings
					String lcs = lcSubString(start, text);
					
					// Expand only when the overlap ends the passage and begins the text, that is,
					// when the text continues into the following passages.
					if(start.endsWith(lcs) && text.startsWith(lcs))
					{
						candi = expandUrn(cts,urn,start,text);//expands the returned urn when the text is not found
						// expandUrn returns an empty urn when it gives up.
						if(candi[0].length()>1)	
							b.append(candi[0] + "_#_" + candi[1] + nl);
					}
				}
				
			}
		}
		else
		{
			for (int i = 0; i<tmp.length; i++)
			{
				start = normalizeForTextSearch(tmp[i][0]);
				urn = tmp[i][1];
				
				if (start.contains(text))
				{//if the found string contains the search string it is a direct hit
					b.append(urn + nl);
				}
				else
				{//else get the longest common substring of the two strings
					String lcs = lcSubString(start, text);
					
					if(start.endsWith(lcs) && text.startsWith(lcs))
					{
						candi = expandUrn(cts,urn,start,text);//expands the returned urn when the text is not found
						if(candi[0].length()>1)	
							b.append(candi[0] + nl);
					}
				}
				
			}
		}

		
		
		db.close();
		return b.toString();
	}
	
	
	/**
	 * Returns one line per passage below rooturn that holds every token of the text, in any order,
	 * either "urn_#_text" or just the urn; "" when there is none.
	 */
	public String tokenSearch(String text, String rooturn, boolean addtext)
	{
		StringTokenizer tk = new StringTokenizer(text);
		if (!tk.hasMoreTokens()) return "";
		DBAccess db = initDB();
		String tmp [][] = db.textSearch(tk.nextToken(), rooturn);//candidates hold the first token
		db.close();
		StringBuilder b = new StringBuilder();
		String[] tokens = normalizeForTextSearch(text).split(" ");
		for (int i = 0; tmp != null && i < tmp.length; i++)
		{
			String passage = normalizeForTextSearch(tmp[i][0]);
			boolean all = true;
			for (int j = 0; j < tokens.length; j++)
				all &= (" " + passage + " ").contains(" " + tokens[j] + " ");
			if (all) b.append(tmp[i][1] + (addtext ? "_#_" + passage : "") + nl);
		}
		return b.toString();
	}

	/**
	 * extends the urn by the following passages as long as the common substring
	 * with the search text keeps growing; returns the (range) urn and the matched text
	 */
	private String[] expandUrn(CTSStore cts, String urn, String start, String text)
	{
		String rightURN = urn;
		String [] urn_text = new String[2];
		
		String subSequ = lcSubString(start, text);
		int lcs = subSequ.length();
		int oldLcs = 0;
		int textlength = text.length();
		boolean tryAnotherOne = true;
		
		String [] next;
		String nextText;	
		String nextUrn;	

		//	start the iterative expansion
		String edition = cts.edition(urn);
		// Fetches up to searchWindowSize following passages, one "urn_#_text" line each.
		String right = cts.right_text(urn, searchWindowSize);							


		StringTokenizer tk = new StringTokenizer(right, nl);	
		String token;
		
		while(tk.hasMoreTokens() && tryAnotherOne)//increases the length of the search string 
		{
			token = tk.nextToken();	
			next = token.split("_#_");	
			nextText = normalizeForTextSearch(next[1]);
			// A passage whose text reads "null" is skipped once.
			if(nextText.equals("null") && tk.hasMoreTokens()){
				token = tk.nextToken();
				next = token.split("_#_");	
				nextText = normalizeForTextSearch(next[1]);
			}

			nextUrn = next[0].trim();
			if(!nextText.equals("null"))						
				start = start.trim() + " " +  nextText;//add the next token to the search string
			
			// Expansion stops when the next urn leaves the edition, when the overlap stops
			// growing, or once the whole text is matched.
			tryAnotherOne = nextUrn.startsWith(edition);//stop if the next urn is not anymore part of edition
			if (tryAnotherOne) {
				subSequ = lcSubString(start, text);
				oldLcs = lcs;
				lcs = subSequ.length();			
				
				tryAnotherOne = oldLcs < lcs; //if the size of the common sequence increases, the context under consideration should be increased
				if (tryAnotherOne) {			
					rightURN = nextUrn;
					tryAnotherOne = lcs != textlength; //as long as the sequence size does not match the original text; do not force abort
				}
			}	
		}

		// Builds a range from the fifth colon field. For example,
		// "urn:cts:pbc:deu.elberfelder1871:1.8.20" ending at "...:1.8.22" gives
		// "urn:cts:pbc:deu.elberfelder1871:1.8.20-1.8.22".
		if (!urn.equals(rightURN)) urn = urn + "-" + rightURN.split(":")[4];
		if (subSequ.equals(text)) {
		}
		else{
			// A partial match is kept only when the window was used up or is at most 3 passages;
			// otherwise the urn is blanked.
			if(!tk.hasMoreTokens() || searchWindowSize<=3)  {
//				display neighborhood only if the final URN is found within the maximum distance
//				or if the text to search in is too small for an expansion
			} else {
				urn = "";
				text = "";
			}
		}
		urn_text[1] = subSequ;
		urn_text[0] = urn;

		return urn_text; 
	}
	
	
	
	/**
	 * Returns the first longest common substring as it occurs in S1, or "" when either string is
	 * empty. Example: ("abcde", "xcdy") gives "cd".
	 */
	public static String lcSubString(String S1, String S2)
	{
	    int Start = 0;
	    int Max = 0;
	    for (int i = 0; i < S1.length(); i++)
	    {
	        for (int j = 0; j < S2.length(); j++)
	        {
	            int x = 0;
	            while (S1.charAt(i + x) == S2.charAt(j + x))
	            {
	                x++;
	                // Checked after each increment so charAt never reads past either string.
	                if (((i + x) >= S1.length()) || ((j + x) >= S2.length())) break;
	            }
	            if (x > Max)
	            {
	                Max = x;
	                Start = i;
	            }
	        }
	    }
	    return (S1.substring(Start, (Start + Max)));
	}
	
	
	
	
	
}
