package de.galridor.asv.poser.datastructures.Unigram;

/**
 * <h4> Interface zum schreiben von Occurenz Frequenzen der ersten Ordnung.</h4>
 * <p> 
 * {@link UnigramMap} extends <code>UnigramWriter</code>
 */
public interface UnigramWriter {

	/**
	 * Sets the count for number; the map classes replace any earlier value.
	 */
	public void putCount(int number, int count) throws Exception;

	public void putAll(UnigramReader bw) throws Exception;

	public void close() throws Exception;
}
