/*
 * Receives word entries: put stores one number-word pair, and the putAll variants copy from
 * another list or reader. The filtered variants keep only entries that pass minfreq.
 */
package de.galridor.asv.poser.datastructures.WordList;

import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;

public interface WordListWriter {
	public void put(int wordnumber, CharSequence word)throws Exception;
	public void putAll(WordListMap_Char2Number wordlist)throws Exception;
	public void putAll(WordListReader reader)throws Exception;
	public void putAll(WordListReader wordlist, UnigramReader unigram,int minfreq)throws Exception;
	public void putAll(WordListMap_Char2Number wordlist, UnigramReader unigram,int minfreq)throws Exception;
	public void close() throws Exception;
}
