package de.galridor.asv.paralleltext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Standard_Lemmatizer implements SentenceLemmatizer {

	/**
	 * A Strong number such as "<1234>" is matched on its own, so that "word<1234>" gives the lemma
	 * "word" and the number stays in the text between the lemmas.
	 */
	static String legalword_expr = "(<\\p{N}+>)|(?:(?!<\\p{N}+>)\\S)+";
	
	/**
	 * adds every non-whitespace token of the sentence, without its Strong numbers, as a lemma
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
			if (matcher.group(1) == null) s.addLemma(matcher.start(), matcher.end());
		}
	}
	
}
