package de.galridor.asv.poser.datastructures.Bigram;

/**
 * Counting map from a directed pair (leftVerticeID, rightVerticeID) to an int count, which can
 * also be read and written in bulk.
 */
public interface BigramMap extends BigramWriter,BigramReader{

	public void incCount(int leftVerticeID, int rightVerticeID)throws Exception;
	/**
	 * In the shown implementations an absent pair reads as 0.
	 */
	public int getCount(int leftVerticeID, int rightVerticeID)throws Exception;
	public int size()throws Exception;
	
	public void clear()throws Exception;
	
	/**
	 * Returns the actual implementation specific capacity of this BigramMap.
	 * @return the number bigrams that will fit before running out of capacity. Never greater then {@link Integer#MAX_VALUE} or negative.
	 */
	public int getMaxCapacity();
	
	/**
	 * Returns a hint for a prefered initial capacity.
	 * @return
	 */
	public int getPreferedSize();
}
