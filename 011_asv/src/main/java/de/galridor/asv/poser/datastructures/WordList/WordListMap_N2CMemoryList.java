/*
 * Maps word numbers to words in an ArrayList indexed by number, so each word sits at its number's
 * index and unused slots hold null. put pads the list with nulls up to the number, and size counts
 * the filled slots. The iterator skips null slots and visits numbers in ascending order.
 */
package de.galridor.asv.poser.datastructures.WordList;

import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;

import java.util.ArrayList;
import java.util.List;

public class WordListMap_N2CMemoryList extends WordListMap_AbstractN2C {
					
	 List<CharSequence> list=null;
	 int size=0;
	 /**
	  * A gap returns null; a number beyond the last slot makes ArrayList throw
	  * IndexOutOfBoundsException.
	  */
	 public CharSequence get(int number) {
//		holt eine SingleReference auf das idx Element
		return list.get(number);
	}
	 /**
	  * Default Constructor
	  */
	public WordListMap_N2CMemoryList(){
		list = new ArrayList<CharSequence>();
	}

	public WordListMap_N2CMemoryList(int size){
		list = new ArrayList<CharSequence>(size);
	}
	
	public WordListMap_N2CMemoryList(WordListMap_Char2Number source) throws Exception {
		list = new ArrayList<CharSequence>();
		putAll(source);
	}
	public WordListMap_N2CMemoryList(WordListReader source) throws Exception {
		list = new ArrayList<CharSequence>();
		putAll(source);
	}
	public WordListMap_N2CMemoryList(WordListReader reader, UnigramReader unigram, int minfreq) throws Exception {
    	list = new ArrayList<CharSequence>();
		this.putAll(reader, unigram, minfreq);
    }
	public WordListMap_N2CMemoryList(WordListMap_Char2Number source,UnigramReader  unigram, int minfreq) throws Exception {
		list = new ArrayList<CharSequence>();
		this.putAll(source,unigram,minfreq);
	}
	
	public void put(int number, CharSequence word) throws Exception {
		// Numbers below 1 are rejected, so slot 0 always stays empty. Example: on an empty list,
		// put(3, w) adds nulls at slots 0 to 2, then appends w at slot 3, and size becomes 1.
		if (word == null || number < 1)throw new IllegalArgumentException();
		//Zuerst die Lücke erstellen
		for (int i=list.size();i <number;++i ){
			list.add(null);
		}
		if (number>=list.size()) {
			assert(number==list.size());
			list.add(word);
			size++;
		} else {
			// Only filling an empty slot raises size; replacing a word leaves size unchanged.
			if (list.get(number)==null) {size++;}
			list.set(number, word);
		}
	}
	public WordIterator_MemoryList iterator() {
		return new WordIterator_MemoryList();
	}
	/**
	 * Dereferenziert die Liste und gibt damit evtl speicher frei
	 * !!! Methode ist evtl nicht final !!! 
	 * 
	 */
	public void close() {
		list.clear();
		list=null;
	}
	public class WordIterator_MemoryList implements WordListIterator {
	    int key=0;
		CharSequence value=null;
		CharSequence nextvalue=null;
		int nextIndex=0;
		
		public void advance() {
			value=nextvalue;
			key=nextIndex;
		}
		public CharSequence getCharSequence() {
			return value;
		}
		public int getNumber() {
			return key;
		}
		public boolean hasNext() {
			// The scan runs once after each advance, and its result is cached. Example: with words
			// at 1 and 3, the first hasNext finds 1 and advance makes it current. The next hasNext
			// scans from 2 and finds 3.
			if (this.nextIndex ==key ) {   //nur nach advance() neu suchen
				nextvalue=null;
				//Suche den nächsten Wert
				final int n=list.size();
				for (int i = key + 1; i < n; i++) {
					nextvalue= list.get(i);
					if (nextvalue != null)
					{
						nextIndex=i;
						break;//Wert wird mit Index hasnext belassen
					}
				}
			}
			return nextvalue!=null;
		}
	}
	public int size() throws Exception {
		return size;
	}

}
