package de.galridor.asv.poser.datastructures.Bigram;

/**
 * Iterates ofer bigrams.
 * 
 *
 */
public interface BigramIterator {

	/**
	 * Returns true  if the sequence has more elements.
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean hasNext() throws Exception;
	
	/**
	 * Returns the leftVerticeIDs of the current element: (leftVerticeID,rightVerticeID).
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getSrc()throws Exception;
	/**
	 * Returns rightVerticeID of the current element: (leftVerticeID,rightVerticeID).
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getDst()throws Exception;
	
	/**
	 * Skips to the next element.
	 * If there is no element nothing is done.
	 * The data-structure should not break then.
	 * 
	 * @throws Exception
	 */
	public void advance()throws Exception;
	
	/**
	 * Returns the count of the current element.
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getCount()throws Exception;
}
