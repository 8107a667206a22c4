package de.galridor.asv.paralleltext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Standard_Lemmatizer implements SentenceLemmatizer {

	static String legalword_expr = "\\S+";
	
	/**
	 * adds every non-whitespace token of the sentence as a lemma
	 */
	public static void lemmatizeSentence(Sentence s){
		if(s.getOriginalSentence().length() == 0){
		  return;
		}
		Pattern  pattern = Pattern.compile(legalword_expr);
		Matcher matcher = pattern.matcher( s.getOriginalSentence() );
		while (matcher.find()) {
			// Lemmas are character offsets into the original sentence, end exclusive. An empty
			// sentence gets none.
			s.addLemma(matcher.start(), matcher.end());
		}
	}
	
}
