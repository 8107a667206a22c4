package de.galridor.asv.poser.datastructures.Unigram;

import gnu.trove.TIntArrayList;

/**
 * Implementierung von {@link UnigramMap} unter Verwendung des Datentypen 
 * {@link gnu.trove.TIntArrayList TIntArrayList} von
 * <i>Trove4j</i>.
 * <p>Dieser wird f√ºr <b>gro√üe</b> und <b>sortierte</b> Mengen an W√∂rtern verwendet.<br>
 * Und somit f√ºr alles was in der Klasse {@link UnigramMap_MemoryHashMap UnigramMap_MemoryMap} nicht in frage kommt.
 * <p>H√§lt alle Daten im Arbeitspeicher.
 * 
 * 
 *
 */
public class UnigramMap_MemoryList extends UnigramMap_Abstract {

	/**
	 * The index is the word number and the value is its count; size counts the indices whose value
	 * is non-zero.
	 */
	TIntArrayList list;
	int size;
	
	/** Erzeugt eine neue Instanz. */
	public UnigramMap_MemoryList() {
		list = new TIntArrayList(32);
		size = 0;
	}

	@Override
	public void clear() throws Exception {
		list.clear();
		size = 0;
	}

	@Override
	public int getCount(int number) throws Exception {
		// Numbers past the end of the list were never stored and read as 0.
		if(number >= list.size()) return 0;
		return list.getQuick(number);
	}

	@Override
	public void incCount(int number) throws Exception {
		
		
		int listsize = list.size();
		if (number >= listsize) {
			// Grows the list with zeros so that number becomes a valid index; e.g. length 5 and
			// number 9 fill indices 5 to 9.
			list.fill(listsize, number + 1, 0);
		}
		int val = list.getQuick(number);
		
		// size changes only when a count moves off 0, or moves from -1 to 0.
		if(val == 0) size++;
		else if(val == -1) size--;
		
		list.set(number, val + 1);

	}

	@Override
	public UnigramIterator iterator() throws Exception {
		return new UniMapIterator_MemoryList();
	}

	@Override
	public void putCount(int number, int count) throws Exception {
		int listsize = list.size();
		if (number >= listsize) {
			list.fill(listsize, number + 1, 0);
		}
		int val = list.getQuick(number);
		
		// size tracks only changes between zero and non-zero counts.
		if(val == 0 && count != 0) size++;
		else if(val != 0 && count == 0) size--;
		
		list.set(number, count);
	}

	@Override
	public int size() throws Exception {
		assert(size >= 0);
		return size;
	}

	@Override
	public void close() throws Exception {
		list.clear();
		list = null;
		
	}

	/** Iterator implementiert f√ºr {@link UnigramMap_MemoryList UnigramMap_MemoryList} */
	public class UniMapIterator_MemoryList implements UnigramIterator {
		// aktuelle Daten
		int actIndex = 0;
		int actCount = 0;
		// Daten vom n√§chsten Element
		int nextIndex = 0;
		int nextCount = 0;

		/** Erzeugt eine neue Instanz. */
		public UniMapIterator_MemoryList() {
			actIndex = -1;
			actCount = 0;
			nextCount = 0;
			nextIndex = -1;
			// Fills the look-ahead so that the first hasNext() already knows whether any non-zero
			// entry exists.
			advance();
		}

		@Override
		public void advance() {		
			// The look-ahead becomes the current entry, then the scan finds the next non-zero
			// count, skipping zeros.
			actCount = nextCount;
			actIndex = nextIndex;
			nextCount = 0;
			
			int size = list.size();
			do{
				nextIndex++;
				// At the end, nextIndex stays at the list size, which makes hasNext() false.
				if(nextIndex < size) nextCount = list.get(nextIndex);
				else break;
			}while(nextCount == 0);
		}

		@Override
		public int getCount() {
			return actCount;
		}

		@Override
		public int getNumber() {
			return actIndex;
		}

		@Override
		public boolean hasNext() {
			return nextIndex < list.size();
		}

	}

}
