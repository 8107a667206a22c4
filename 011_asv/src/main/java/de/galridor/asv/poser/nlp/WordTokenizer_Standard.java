/*
 * Splits a sentence into tokens, each a maximal run of characters outside the Unicode
 * space-separator class (Zs). The tokens are subsequences of the input and go into the caller's
 * list after it is cleared, or into a new list when none is given.
 */
package de.galridor.asv.poser.nlp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordTokenizer_Standard implements WordTokenizer {

	private Pattern punctuationPattern = Pattern
			.compile(
					"(\\P{Zs}+)",
					Pattern.CANON_EQ);

	private Matcher punctuationMatcher;


	public WordTokenizer_Standard() {
		punctuationMatcher = punctuationPattern.matcher("");
	}
	
	public List<CharSequence> tokenizeSentence(CharSequence line, List<CharSequence> tokens) {

		if (line == null)
			throw new IllegalArgumentException();

		if (tokens == null)
			tokens = new ArrayList<CharSequence>(32);
		tokens.clear();


		// The single matcher is reset to each new line, so calls on one instance must not overlap;
		// for example "a  b" gives "a" and "b", with no empty tokens.
		punctuationMatcher.reset(line);
		int anfInd=0;
		int s=0;
		// every run of non-space characters is a token
		while (punctuationMatcher.find()) {						
			tokens.add(line.subSequence(punctuationMatcher.start(), punctuationMatcher.end()));
		}

		return tokens;
	}


	public void close () {

	}
}
