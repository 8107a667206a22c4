/*
 * Maps word numbers to words in a Trove int-keyed hash map. The constructors fill it from another
 * word list through the inherited putAll loops. The nested iterator wraps the map's own iterator,
 * whose advance-then-read order matches WordListIterator. close clears and drops the map, so the
 * object cannot be used afterwards.
 */
package de.galridor.asv.poser.datastructures.WordList;

import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectIterator;

public class WordListMap_N2CMemoryHashMap extends WordListMap_AbstractN2C {


	 TIntObjectHashMap map;
	 
	/**
	 * get(int number) [1,*]
	 * 
	 * @param number
	 *            Die Nummer des Wortes
	 * @return liefrt das Wort anhand der Nummer
	 */
	public CharSequence get(int number) {
		// An absent number yields null from the Trove map.
		return (CharSequence) map.get(number);
	}
	/**
	 * Default Constructor
	 */
	public WordListMap_N2CMemoryHashMap(){
		map = new TIntObjectHashMap();
	}
	public WordListMap_N2CMemoryHashMap(int size){
		map = new TIntObjectHashMap(size);
	}
	public WordListMap_N2CMemoryHashMap(int size, float load ){
		map = new TIntObjectHashMap(size,load);
	}
	
	public WordListMap_N2CMemoryHashMap(WordListMap_Char2Number source) throws Exception {
		// The map is sized from the source's entry count so it does not rehash while copying.
		this(source.size());
		putAll(source);
	}
	public WordListMap_N2CMemoryHashMap(WordListReader source) throws Exception {
		this();
		putAll(source);
	}
	public WordListMap_N2CMemoryHashMap(WordListReader reader, UnigramReader unigram, int minfreq) throws Exception {
    	this();
		this.putAll(reader, unigram, minfreq);
    }
	public WordListMap_N2CMemoryHashMap(WordListMap_Char2Number source,UnigramReader  unigram, int minfreq) throws Exception {
		this();
		this.putAll(source,unigram,minfreq);
	}
	
	public void put(int number, CharSequence word) throws Exception {
		if (word == null)throw new IllegalArgumentException();
		// Putting a number that already exists replaces its word.
		map.put(number,word);
	}
	public WordIterator_MemoryMap iterator() {
		return new WordIterator_MemoryMap(map.iterator());
	}
	/**
	 * Dereferenziert die HashMap und gibt damit evtl speicher frei
	 * !!! Methode ist evtl nicht final !!! 
	 * 
	 */
	public void close() {
		map.clear();
		map=null;
	}
	/**
	 * Each advance moves the wrapped Trove iterator by one entry, after which key and value read
	 * that entry; the order follows the hash table.
	 */
	public static class WordIterator_MemoryMap implements WordListIterator {
		TIntObjectIterator iterator;

		public  WordIterator_MemoryMap(TIntObjectIterator iter){
			iterator=iter;
		}
		public void advance() {
			iterator.advance();
		}
		public CharSequence getCharSequence() {
			return (CharSequence) iterator.value();
		}
		public int getNumber() {
			return iterator.key();
		}
		public boolean hasNext() {
			return iterator.hasNext();
		}
	}
	public int size() throws Exception {
		return map.size();
	}


}
