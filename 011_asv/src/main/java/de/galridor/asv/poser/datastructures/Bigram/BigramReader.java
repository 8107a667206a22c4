package de.galridor.asv.poser.datastructures.Bigram;

/**
 * Read side of a bigram store: iteration plus release of resources.
 */
public interface BigramReader {

	public BigramIterator iterator()throws Exception;
	
	/**
	 * Frees all access resources (such as filesystem or databaseaccess riggers)
	 * @throws Exception
	 */
	public void close()throws Exception;
}
