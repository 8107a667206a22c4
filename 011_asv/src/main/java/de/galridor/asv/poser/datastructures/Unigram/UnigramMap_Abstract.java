package de.galridor.asv.poser.datastructures.Unigram;

/**
 * <h4>Abstrakte Klasse welche bereits die Methode {@link #putAll(UnigramReader)} und Parameter
 * implementiert.</h4>
 * @see UnigramMap
 * @see UnigramWriter
 *
 */
public abstract class UnigramMap_Abstract implements UnigramWriter, UnigramReader,
		UnigramMap {


	@Override
	public void putAll(UnigramReader bw) throws Exception {
		if (bw == null)
			throw new IllegalArgumentException();
		UnigramIterator it = bw.iterator();
		int number = 0;
		int count = 0;
		// Each entry goes through putCount, so a number already present has its count replaced,
		// not added to.
		while (it.hasNext()) {
			it.advance();
			number = it.getNumber();
			count = it.getCount();
			putCount(number, count);
		}
	}
	/**
	 * There is no limit of its own, and getPreferedSize() returns this same value unless it is
	 * overridden.
	 */
	@Override
	public int getMaxCapacity(){
		return Integer.MAX_VALUE;
	}
	@Override
	public int getPreferedSize(){
		return getMaxCapacity();
	}
}
