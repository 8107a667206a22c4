package de.galridor.asv.poser.datastructures.Unigram;

import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntIntIterator;

/**
 * Implementierung von {@link UnigramMap} unter Verwendung des Datentypen
 * {@link gnu.trove.TIntIntHashMap TIntIntHashMap} von
 * <i>Trove4j</i>.
 * <p>
 * Dieser wird f√ºr <b>gro√üe</b> und <b>unsortierte</b> Mengen an W√∂rtern
 * verwendet.<br>
 * Und somit f√ºr alles was in der Klasse {@link UnigramMap_MemoryList UnigramMap_MemoryList} nicht in frage kommt.
 * <p>
 * H√§lt alle Daten im Arbeitspeicher.
 * 
 * 
 */
public class UnigramMap_MemoryHashMap extends UnigramMap_Abstract {

	TIntIntHashMap map;

	/** Erzeugt eine neue Instanz. */
	public UnigramMap_MemoryHashMap() {
		map = new TIntIntHashMap();
	}

	/**
	 * Liefert eine Sch√§tzung welche maximal mit memory einzul√∂senden w√§ren.
	 * 
	 * @param memory
	 *            Speicher welcher maximal genutze werden soll
	 * @param load
	 *            LoadFactor der Trove4j-HashMap, muss echt zwischen 0 und 1 liegen.
	 *            <p>
	 *            Gesch√§tzt werden 13 Byte pro Eintrag geteilt durch den
	 *            LoadFactor, zuz√ºglich 4% Aufschlag.
	 * @return Anzahl der W√∂rter welcher theoretisch wahrscheinlich in den
	 *         Speicher passen.
	 */
	public static long sizeForMemory(long memory, float load) {
		// Both bounds are exclusive, so a load of exactly 0 or 1 is rejected, as is memory of zero
		// or less.
		if ((load >= 1 || load <= 0 || (memory <= 0)))
			throw new IllegalArgumentException();
		long result = 0;
		// Worked example: memory 13000000 and load 0.5 give 13000000 / 1.04 / 26 = 480769 entries.
		return (long)(memory/1.04/(13/load));
	}

	@Override
	public void clear() throws Exception {
		map.clear();
	}

	@Override
	public int getCount(int number) throws Exception {
		// A number that was never counted reads as 0, so an absent number and a zero count look
		// alike.
		return map.get(number);
	}

	@Override
	public void incCount(int number) throws Exception {
		// increment returns false when the key is absent, so the first occurrence is stored as 1.
		if (!map.increment(number)) map.put(number, 1);	
	}

	@Override
	public UnigramIterator iterator() throws Exception {
		TIntIntIterator it = map.iterator();
		// Entries come back in hash order, not sorted by number.
		return new UniMapIterator_MemoryMap(it);
	}

	@Override
	public void putCount(int number, int count) throws Exception {
		map.put(number, count);
	}

	@Override
	public int size() throws Exception {
		return map.size();
	}

	@Override
	public void close() throws Exception {
		map.clear();
		// After close the map is null, so any later call on this instance throws
		// NullPointerException.
		map = null;
	}

	/** Iterator implementiert f√ºr {@link UnigramMap_MemoryHashMap UnigramMap_MemoryHashMap} */
	public class UniMapIterator_MemoryMap implements UnigramIterator {

		TIntIntIterator iterator;

		/**
		 * Erzeugt eine neue Instanz.
		 * 
		 * @param iterator
		 *            Iterator der {@link gnu.trove.TIntIntHashMap TIntIntHashMap}
		 */
		public UniMapIterator_MemoryMap(TIntIntIterator iterator) {
			this.iterator = iterator;
		}

		@Override
		public void advance() {
			iterator.advance();
		}

		@Override
		public int getCount() {
			return iterator.value();
		}

		@Override
		public int getNumber() {
			return iterator.key();
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

	}

}
