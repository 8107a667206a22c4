/*
 * Base class for word-to-number maps that hand out new word numbers. It keeps maxWordNumber, the
 * highest number stored, and nextNotReservedWordNumber, a counter that starts at 1. Subclasses
 * call adjustMaxWordNumber after storing a number, so that reserveNextFreeWordNumber stays above
 * every used number. The putAll variants copy entries through the subclass's put in hasNext,
 * advance, get order.
 */
package de.galridor.asv.poser.datastructures.WordList;

import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;

public abstract class WordListMap_AbstractCreator implements WordListMap_WLCreator {
	// MEMBER
	protected int nextNotReservedWordNumber=1;
	protected boolean writeable=true;
	protected int maxWordNumber=0;
	
	
	public void putAll(WordListMap_Char2Number wordlist) throws Exception {
		if (wordlist==null) throw new IllegalArgumentException();
		WordListIterator iter= wordlist.iterator();
		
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
			// For example, minfreq 3 keeps numbers 3 and up and drops 1 and 2.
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
	
	public int reserveNextFreeWordNumber() {
    	// Example: with the counter at 1 and maxWordNumber at 10, this returns 11 and moves the
    	// counter to 2. The next call yields 12 only once 11 has been recorded through
    	// adjustMaxWordNumber.
    	final int result = Math.max(nextNotReservedWordNumber, maxWordNumber+1);
    	nextNotReservedWordNumber++;
    	return result;
    }
	public int getMaxWordNumber() {
		return maxWordNumber;
	}
	public boolean isWriteable() {
		return writeable;
	}
	public void setWriteable(boolean writeable) {
		this.writeable=writeable;
	}

	protected void adjustMaxWordNumber(int number) {
	  	maxWordNumber = (number>maxWordNumber) ? number : maxWordNumber;
	}
	
	/**
	 * SET methode sollte nur vor Ausführung der API verwendet werden
	 * Ansonsten könnten auch inkonstistenzen (bei overlapping Namespaces) entstehen
	 */
	public void setMaxWordNumber(int maxWordNumber) {
		if(maxWordNumber <0 )throw new IllegalArgumentException();
		// The counter is only ever raised: with the counter at 5, setMaxWordNumber(2) leaves it at
		// 5, so the next reservation still returns 5.
		this.nextNotReservedWordNumber = Math.max(maxWordNumber+1,this.nextNotReservedWordNumber);
		this.maxWordNumber = maxWordNumber;
	}
	
}
