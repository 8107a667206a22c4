/*
 * Maps words to numbers in a HashMap keyed by the word's string form. add gives an unseen word a
 * fresh number from reserveNextFreeWordNumber, while put stores a number the caller chooses. Both
 * record the number so that later reservations stay above it. get returns 0 for unknown words,
 * which is why numbering starts at 1.
 */
package de.galridor.asv.poser.datastructures.WordList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WordListMap_C2NMemoryHashMap extends WordListMap_AbstractCreator {

	private HashMap<String, Integer> x;
	
	public  int size(){
		return x.size();
	}
	public WordListMap_C2NMemoryHashMap() {
		this.x =new HashMap<String, Integer>();
	}
	public WordListMap_C2NMemoryHashMap(int size) {
		x = new HashMap<String, Integer>(size);
	}
	
	public int add(CharSequence w) {
		Integer result=x.get(w.toString());
    	if (result ==null) {
    		result = reserveNextFreeWordNumber();
    		x.put(w.toString(), new Integer(result));
    		adjustMaxWordNumber(result);
    	}
    	return result;
	}

	public int get(CharSequence word) {
		final Integer res = x.get(word.toString());
		return res==null ? 0 : res;
	}

	public WordIterator_C2NMemoryMap iterator() {
		return new WordIterator_C2NMemoryMap(x.entrySet().iterator());
	}
	
	public void put(int number, CharSequence word) throws Exception {
		if (!writeable)throw new IllegalAccessError("Writing for this wordlist is not permittetd");
		final Integer result=x.get(word.toString());
    	// A word that is already present keeps its number and the new one is ignored. Otherwise
    	// the counter moves past number, so add never hands it out again.
    	if (result ==null) {
    		nextNotReservedWordNumber = Math.max(nextNotReservedWordNumber, number+1);
    		x.put(word.toString(), number);
    		adjustMaxWordNumber(number);
    	}
	}

	/**
	 * Dereferenziert die HashMap und gibt damit evtl speicher frei
	 * !!! Methode ist evtl nicht final !!! 
	 * 
	 */
	public void close() {
		 x =null;
	}

	/**
	 * Walks the map's entries in HashMap order. Call hasNext before each advance, because advance
	 * calls next directly.
	 */
	public static  class WordIterator_C2NMemoryMap implements WordListIterator {
		Iterator<Map.Entry<String, Integer>> iterator;
		Map.Entry<String, Integer> entry;
		public WordIterator_C2NMemoryMap(Iterator<Map.Entry<String, Integer>> iter){
			iterator=iter;
		}
		public void advance() {
			entry = iterator.next();
		}
		public CharSequence getCharSequence() {
			return entry.getKey();
		}
		public int getNumber() {
			return entry.getValue();
		}
		public boolean hasNext() {
			return iterator.hasNext();
		}
	}

}
