/*
 * Base class for number-to-word maps that supplies the putAll copy loops, each of which feeds
 * entries to the subclass's put. Every loop calls hasNext, then advance, then reads the entry, as
 * WordListIterator requires. The filtered variants compare the word number itself, not a count,
 * against minfreq.
 */
package de.galridor.asv.poser.datastructures.WordList;

import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;

public abstract class WordListMap_AbstractN2C implements WordListMap_Number2Char {
	public void putAll(WordListMap_Char2Number wordlist) throws Exception {
		if (wordlist==null) throw new IllegalArgumentException();
		WordListIterator iter= wordlist.iterator();
		
		// Entries go through put, so a subclass's checks, such as rejecting null words or numbers
		// below 1, apply to every copied entry.
		while (iter.hasNext()){
			iter.advance();
			put(iter.getNumber(), iter.getCharSequence());
		}
    }
	public void putAll(WordListReader reader) throws Exception{
		if (reader==null) throw new IllegalArgumentException();
		WordListIterator iter= reader.iterator();
		
		while (iter.hasNext()){
			iter.advance();
			put(iter.getNumber(), iter.getCharSequence());
		}
    }
	/**
	 * Fügt die Elemente von wordlist hinzu, deren Wortnummer >= minfreq ist (unigram muss angegeben sein, wird aber nicht ausgewertet)
	 * @param wordlist
	 * @param unigram
	 * @param minfreq
	 */
	public void putAll(WordListMap_Char2Number wordlist, UnigramReader unigram,int minfreq) throws Exception
    {
		if (null == wordlist|| unigram==null ) throw new IllegalArgumentException();
		int number;

		WordListIterator iter= wordlist.iterator();
		while (iter.hasNext()){
			iter.advance();
			number= iter.getNumber();
			// For example, with minfreq 5, entry 4 is skipped and entry 5 is copied.
			if (number >= minfreq) {put(number, iter.getCharSequence());}
		}
    }
	public void putAll(WordListReader wordlist, UnigramReader unigram, int minfreq) throws Exception {
		if (null == wordlist|| unigram==null ) throw new IllegalArgumentException();
		int number;

		WordListIterator iter= wordlist.iterator();
		while (iter.hasNext()){
			iter.advance();
			number= iter.getNumber();
			if (number >= minfreq) {put(number, iter.getCharSequence());}
		}
	}
}
