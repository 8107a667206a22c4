package de.galridor.asv.poser.datastructures.Bigram;

public interface BigramWriter  {


	/**
	 * Sets the count of the pair, replacing any earlier value instead of adding to it. The HSQLDB
	 * map deletes the pair when count is 0.
	 */
	public void putCount(int leftVerticeID, int rightVerticeID,int count)throws Exception;
	
	/**
	 * Writes all bigrams from the BigramReader into this BigramMap.
	 * Can be used to instantiate a BigramMap in memory or on disk.
	 * 
	 * @param bmp
	 * @throws Exception
	 */
	public void putAll(BigramReader bmp) throws Exception;
	
	/**
	 * Writes every bigram that was returned by the BigramReader in this BigramMap in both directions.
	 * 
	 * @param bmp
	 * @throws Exception 
	 */
	public void putAllSymmetric(BigramReader bmp) throws Exception;
	
	/**
	 * Inverts the directions of the bigrams while inhaling them and calls put on theme.
	 * Beware of key collisions.
	 * 
	 * @param bmp
	 * @throws Exception 
	 */
	public void putAllInverse(BigramReader bmp) throws Exception;
	
	/**
	 * This closes the particular BigramMap outbound connections.
	 * Duties are specific to each implemented BigramMap.
	 * If this particular BigramMap does not have outbound connections this method simply does nothing.
	 * 
	 * May throw an Exception if acccess is not possible.
	 */
	public void close() throws Exception;
}
