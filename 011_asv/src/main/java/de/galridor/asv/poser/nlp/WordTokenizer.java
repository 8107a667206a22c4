package de.galridor.asv.poser.nlp;

import java.util.List;

/**
 * Tokenize a sentence to words.
 * There are some implementations with some properties, 
 * see the class inheritance.
 */
public interface WordTokenizer {

	/**
	 * Tokenize a sentence into words.
	 * @param sentence  The sentence to tokenize.
	 * @param store  The List to store the tokens to. It is cleared before the tokens are added.
	 * CAN BE NULL
	 * @return Returns the store with the tokens.
	 * @throws Exception tokeinzing has problems
	 */
	public List<CharSequence> tokenizeSentence(CharSequence sentence, List<CharSequence> store)
			throws Exception;
	
	
	/**
	 * Ends use of the tokenizer; implementations can release what they hold here and may throw
	 * while doing so.
	 */
	public void close () throws Exception;
}
