/*
 * Splits a sentence's text at each space and registers the start and end offsets of every
 * non-empty word with the sentence.
 */
package de.galridor.asv.paralleltext;

public class Simple_Lemmatizer implements SentenceLemmatizer {
	
	public static void lemmatizeSentence(Sentence sentence) {
		if(sentence.getOriginalSentence().length() == 0)
			return;
		
		int startOffset=-1,endOffset=-1;
		do {
			startOffset=endOffset+1;
			endOffset=sentence.getOriginalSentence().indexOf(sentence.wordSeparator, endOffset+1);
			if (endOffset-startOffset>0) sentence.addLemma(startOffset, endOffset);
		} while (endOffset>=0);
		// Adds the last word, after the final space; "a b" yields (0,1) and then (2,3).
		if (startOffset<sentence.getOriginalSentence().length()) sentence.addLemma(startOffset, sentence.getOriginalSentence().length());
	}
}
