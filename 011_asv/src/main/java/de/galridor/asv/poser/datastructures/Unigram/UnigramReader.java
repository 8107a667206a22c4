package de.galridor.asv.poser.datastructures.Unigram;

/**
 * <h4> Interface zum lesen von Occurenz Frequenzen der ersten Ordnung.</h4>
 * <p> 
 * {@link UnigramMap} extends <code>UnigramReader</code>
 */
public interface UnigramReader {
	/**
	 * Iterator des Objekts
	 * @return Iterator kann direkt verwendet werden
	 * @throws Exception 
	 */
	public UnigramIterator iterator() throws Exception;

	/**
	 * This is declared in UnigramWriter too, so a UnigramMap has a single close().
	 */
	void close() throws Exception;
}
